/*
 * Retrofit form POST to view/portal/api.php under the base URL chosen in ApiClient; each map entry
 * becomes a form field, and the body comes back raw.
 */
package free.tube.music.player.cloud.downloader.service2;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface PortalService {

    @FormUrlEncoded
    @POST("view/portal/api.php")
    retrofit2.Call<ResponseBody> getPortalApiCall(@FieldMap Map<String, Object> params);
}
