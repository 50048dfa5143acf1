/*
 * Runs integration tests against a database and Redis for the hot-list rebuild, its scheduler and
 * the Redis lock. Each test starts from empty tables and no lock key. Helper methods create rows,
 * each with one placeholder item, and play records with known counts. Assertions then read item
 * contents and statuses back per row.
 */
package cn.gallatec.ott;

import static org.junit.jupiter.api.Assertions.*;

import cn.gallatec.ott.entity.BlockRow;
import cn.gallatec.ott.entity.PlayLog;
import cn.gallatec.ott.entity.RowItem;
import cn.gallatec.ott.enums.BaseStatusEnum;
import cn.gallatec.ott.enums.TargetTypeEnum;
import cn.gallatec.ott.helper.CommonRedisHelper;
import cn.gallatec.ott.repository.BlockRowRepository;
import cn.gallatec.ott.repository.PlayLogRepository;
import cn.gallatec.ott.repository.RowItemRepository;
import cn.gallatec.ott.scheduler.HotTopScheduler;
import cn.gallatec.ott.service.HotTopService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The tests use a local MariaDB database that is created on first connect.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/ott_test?createDatabaseIfNotExist=true")
class OttApplicationTests {
    /**
     * Setting this key beforehand makes the scheduler skip its run.
     */
    static final String HOT_TOP = "cn:gallatec:reader:update_hot_top";
    static final BaseStatusEnum NORMAL = BaseStatusEnum.NORMAL, ABNORMAL = BaseStatusEnum.ABNORMAL;

    @Autowired HotTopScheduler hotTopScheduler;
    @Autowired HotTopService hotTopService;
    @Autowired CommonRedisHelper commonRedisHelper;
    @Autowired RedisTemplate<String, String> redisTemplate;
    @Autowired BlockRowRepository blockRowRepository;
    @Autowired RowItemRepository rowItemRepository;
    @Autowired PlayLogRepository playLogRepository;

    @BeforeEach
    void clear() {
        // Deleting everything first makes item counts and ids start from a known empty state; each
        // call is one bulk delete without loading entities.
        blockRowRepository.deleteAllInBatch();
        rowItemRepository.deleteAllInBatch();
        playLogRepository.deleteAllInBatch();
        redisTemplate.delete(HOT_TOP);
    }

    /**
     * Adds one placeholder item with the default NORMAL status, so a test can see whether a
     * rebuild marked it ABNORMAL or left the row alone.
     */
    Long row(long blockId, int sort, BaseStatusEnum status) {
        BlockRow row = new BlockRow();
        row.setBlockId(blockId);
        row.setSort(sort);
        row.setStatus(status);
        Long rowId = blockRowRepository.save(row).getId();
        RowItem old = new RowItem();
        old.setRowId(rowId);
        rowItemRepository.save(old);
        return rowId;
    }

    /** Coursewares from..to of the type, each played w times, so the last one tops the list. */
    void plays(int type, int from, int to, Long courseId) {
        for (int w = from; w <= to; w++) {
            for (int n = 0; n < w; n++) {
                PlayLog log = new PlayLog();
                log.setType(type);
                log.setCourseId(courseId);
                // For example, type 1 with w=7 gives id 107 with seven rows, which keeps type 1
                // and type 2 ids apart.
                log.setCourseWareId(type * 100L + w);
                log.setNames("ware" + w);
                playLogRepository.save(log);
            }
        }
    }

    List<RowItem> items(Long rowId) {
        // Filters every item by row id in memory.
        return rowItemRepository.findAll().stream().filter(i -> i.getRowId().equals(rowId)).collect(Collectors.toList());
    }

    List<BaseStatusEnum> statuses(Long rowId) {
        return items(rowId).stream().map(RowItem::getStatus).collect(Collectors.toList());
    }

    @Test
    void schedulerRebuildsAndDeletesKeyOnlyWhenItTookIt() {
        // Rows in block 12 show type 1, and rows in block 14 show type 2.
        Long classRow = row(12, 1, NORMAL), funRow = row(14, 1, NORMAL);
        plays(1, 1, 6, 5L);
        plays(2, 1, 6, 5L);
        redisTemplate.opsForValue().set(HOT_TOP, "running");
        hotTopScheduler.updateHotTop();
        // While the key is held, the run changes nothing: the row keeps only its placeholder and
        // the key's value stays as set.
        assertEquals(1, items(classRow).size());
        assertEquals("running", redisTemplate.opsForValue().get(HOT_TOP));
        redisTemplate.delete(HOT_TOP);

        hotTopScheduler.updateHotTop();
        // Each rebuilt row holds its placeholder plus six new items, and the run removes the key
        // it took.
        assertEquals(7, items(classRow).size());
        assertEquals(7, items(funRow).size());
        assertFalse(redisTemplate.hasKey(HOT_TOP));
    }

    @Test
    void updateHotTopRebuildsFirstNormalRowOrRollsBackBoth() {
        // The rows in block 12 have sorts 2, 3 and 1 (ABNORMAL), so only the sort-2 row is the
        // first NORMAL row and gets rebuilt.
        Long first = row(12, 2, NORMAL), second = row(12, 3, NORMAL), abnormal = row(12, 1, ABNORMAL), fun = row(14, 1, NORMAL);
        plays(1, 1, 7, 9L);
        // There are only five type-2 wares, fewer than six, and the test expects block 14's row to
        // stay untouched.
        plays(2, 1, 5, 9L);
        hotTopService.updateHotTop();

        List<RowItem> items = items(first);
        assertEquals(ABNORMAL, items.get(0).getStatus());
        assertEquals(7, items.size());
        for (int i = 0; i < 6; i++) {
            RowItem item = items.get(i + 1);
            // The items follow the play count, so i=0 gives ware7 with sort 1 and wareId 107.
            assertEquals("ware" + (7 - i), item.getContent());
            assertEquals(TargetTypeEnum.COURSE_WARE, item.getTargetType());
            assertEquals("9", item.getTargetContent());
            assertEquals(i + 1, item.getSort());
            assertEquals("{\"wareId\":\"" + (107 - i) + "\"}", item.getFeature());
            assertEquals(NORMAL, item.getStatus());
        }
        for (Long kept : List.of(second, abnormal, fun)) {
            assertEquals(List.of(NORMAL), statuses(kept));
        }

        // A courseware with no course id now tops block 14: that throws, and block 12's new rebuild rolls back too.
        plays(2, 6, 6, null);
        // This snapshot already holds one ABNORMAL item and six NORMAL ones, so an equal list
        // shows that neither new inserts nor new ABNORMAL marks remained.
        List<BaseStatusEnum> before = statuses(first);
        assertThrows(NullPointerException.class, () -> hotTopService.updateHotTop());
        assertEquals(before, statuses(first));
    }

    @Test
    void updateByRowIdChangesOnlyThatRow() {
        Long rowId = row(12, 1, NORMAL), other = row(14, 1, NORMAL);
        // Returns 1, because row() gave this row exactly one item.
        assertEquals(1, hotTopService.updateByRowId(ABNORMAL, rowId));
        assertEquals(List.of(ABNORMAL), statuses(rowId));
        assertEquals(List.of(NORMAL), statuses(other));
    }

    @Test
    void lockTakesFreeOrLapsedKeyOnly() {
        // This expiry lies a minute ahead; the free key is taken by setIfAbsent, and a second
        // attempt fails because the time has not passed.
        String later = String.valueOf(System.currentTimeMillis() + 60000);
        assertTrue(commonRedisHelper.lock(HOT_TOP, later));
        assertEquals(later, redisTemplate.opsForValue().get(HOT_TOP));
        assertFalse(commonRedisHelper.lock(HOT_TOP, "1"));
        assertEquals(later, redisTemplate.opsForValue().get(HOT_TOP));

        // As a millisecond time, 1 is long past, so getAndSet hands back "1", which matches what
        // was read, and the lock passes to the new expiry.
        redisTemplate.opsForValue().set(HOT_TOP, "1");
        assertTrue(commonRedisHelper.lock(HOT_TOP, later));
        assertEquals(later, redisTemplate.opsForValue().get(HOT_TOP));
        redisTemplate.delete(HOT_TOP);
    }
}
