package free.tube.music.player.cloud.downloader.service2;

import d.ad;

import f.c.d_2;
import f.c.e_2;
import f.c.o;

import java.util.Map;

public interface PortalService {

    /**
     * The Map entries are form-encoded as the POST body.
     */
    @e_2
    @o("view/portal/api.php")
    f.b_2<ad> getPortalApiCall(@d_2 Map<String, Object> params);
}
