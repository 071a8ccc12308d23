/*
 * Picks an ad placement id at random using percentage ranges read from a JSON object. Each JSON
 * key is "from,to" and its value is an id. The rules are parsed again whenever a different key
 * object is passed in. A number from 0 to 99 is drawn and matched against the ranges. When there
 * are no rules or no range matches, the source's default id is returned.
 */
package free.tube.music.player.cloud.downloader.ads;

import free.tube.music.player.cloud.downloader.beans.RandomIdRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 随机广告PlacementId生成器
 */
public class RandomIdPicker {

    public interface IdSource {
        //JSON格式的随机Id参数
        JSONObject getRandomJson();

        //默认Id
        String getDefaultId();
    }

    // 配置回调
    private final IdSource provider;

    // 配置列表
    List<RandomIdRule> rules = null;

    // 上一次的配置
    String lastKey = null;


    /**
     * 构造函数
     */
    public RandomIdPicker(IdSource provider) {
        this.provider = provider;
    }

    /**
     * 载入随机规则
     */
    private void loadRules(String key) {

        // 是否需要重载规则
        if (rules != null && lastKey != null && lastKey == key) {
            // Reuse needs the very same key reference (==), not just an equal string, and an
            // existing rule list.
            return;
        }

        // 规则装载
        lastKey = key;

        JSONObject jsonObject = provider == null ? null : provider.getRandomJson();

        rules = new ArrayList<>();

        if (jsonObject != null) {
            try {
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String rk = it.next().toString();
                    // A key such as "0,30" gives from 0 and to 30. A key without a comma makes
                    // substring throw, which ends up in the catch.
                    int comma = rk.indexOf(",");
                    int from = Integer.parseInt(rk.substring(0, comma));
                    int to = Integer.parseInt(rk.substring(comma + 1, rk.length()));
                    RandomIdRule rule = new RandomIdRule(from, to, jsonObject.getString(rk));
                    rules.add(rule);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error drops every rule, so nextRandomId falls back to the default id.
                rules = null;
            }
        }
    }

    /**
     * 获取下一个随机广告位ID
     */
    public String nextRandomId(String key) {
        // 规则载入
        loadRules(key);

        if (rules != null && rules.size() > 0) {
            // 随机生成器
            Random random = new Random();
            // part is in 0..99, and the first rule whose range accepts it supplies the id.
            int part = random.nextInt(100);

            // 随机号段寻址
            for (RandomIdRule rule : rules) {
                if (rule.isInLimited(part)) {
                    return rule.getId();
                }
            }
        }

        // Also used when a range table has gaps that the drawn number falls into.
        return provider == null ? null : provider.getDefaultId();
    }

}
