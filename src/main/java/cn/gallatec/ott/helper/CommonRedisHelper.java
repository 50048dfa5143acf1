/*
 * Provides a Redis lock whose value is the holder's expiry time in milliseconds. A free key is
 * claimed with SETNX and an expired one with GETSET. No Redis TTL is ever set, so a key lapses
 * only through its stored time.
 */
package cn.gallatec.ott.helper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 描述 Redis 分布式锁
 */
@Component
public class CommonRedisHelper {

    @Autowired
    RedisTemplate<String, String> redisTemplate;

    /**
     * 功能描述 加锁, value 为锁的过期时间 (毫秒)
     */
    public boolean lock(String key, String value) {
        if (Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(key, value))) {
            return true;
        }
        String current = redisTemplate.opsForValue().get(key);
        // 锁已过期: 换入自己的值, 取回的旧值仍是读到的值者得锁
        if (StringUtils.isNotBlank(current) && Long.parseLong(current) < System.currentTimeMillis()) {
            return current.equals(redisTemplate.opsForValue().getAndSet(key, value));
        }
        // Returns false when the key holds a future time or a blank value; a value that is not a
        // decimal long makes parseLong throw instead.
        return false;
    }
}
