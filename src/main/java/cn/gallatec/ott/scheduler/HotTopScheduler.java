/*
 * Every half hour, rebuilds the hot-play ranking through HotTopService, skipping the run while a
 * Redis key holds a value. The key is taken through CommonRedisHelper.lock and removed after the
 * update whether it succeeds or fails, and any exception is logged rather than thrown.
 */
package cn.gallatec.ott.scheduler;

import cn.gallatec.ott.helper.CommonRedisHelper;
import cn.gallatec.ott.service.HotTopService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 描述 热播排行定时更新
 */
@Component
public class HotTopScheduler {
    private static final Logger log = LoggerFactory.getLogger(HotTopScheduler.class);

    @Autowired
    private HotTopService hotTopService;

    @Autowired
    RedisTemplate<String, String> redisTemplate;

    @Autowired
    CommonRedisHelper commonRedisHelper;

    /**
     * 热播排行
     */
    private final static String HOT_TOP = "cn:gallatec:reader:update_hot_top";

    /**
     * The cron fires at second 0 of minutes 0 and 30 of each hour, for example at 10:00:00 and
     * 10:30:00.
     */
    @Scheduled(cron = "0 0/30 * * * ?")
    public void updateHotTop() {
        try {
            String update = redisTemplate.opsForValue().get(HOT_TOP);
            log.info("更新热播排行 : {}", update);
            if (StringUtils.isBlank(update)) {
                // The lock value is the current epoch milliseconds plus 5000, so a clock reading
                // of 1000 is sent as "6000".
                boolean lock = commonRedisHelper.lock(HOT_TOP, (System.currentTimeMillis() + 5000) + "");
                log.info("更新热播排行 lock : {}", lock);
                if(lock) {
                    try {
                        log.info("更新热播排行开始执行。。。。");
                        hotTopService.updateHotTop();
                        log.info("更新热播排行执行成功。。。。");
                    } finally {
                        // Deleting in finally clears the key even when the update throws, so the
                        // next tick can run again.
                        redisTemplate.delete(HOT_TOP);
                    }
                }
            }
        } catch (Exception e) {
            log.info("定时更新热播排行异常：{}", e.getMessage(),e);
        }
    }
}
