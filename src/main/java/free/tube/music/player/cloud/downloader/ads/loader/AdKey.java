/*
 * Holds one ad unit id with its persisted use count, its use limit (-1 means unlimited to the pool
 * selector), rate, weight, GP-only flag and a two-value valid-time range.
 */
package free.tube.music.player.cloud.downloader.ads.loader;

//魔术广告使用的AdmobKey
public class AdKey {

    public boolean magicEnabled = false;

    public boolean onlyGp = false;

    //生效时间范围,配置默认为1800到2200
    public int[] validTimeMs = new int[2];

    public String adId;

    //当前key使用的次数
    public int usedCount = 0;
    //当前key最大用多少次
    public int limit = 0;
    //当前key使用的概率
    public int rate = 0;

    //对这个广告id的权重
    public String weight = "";

    @Override
    public String toString() {
        return super.toString();
    }
}
