/*
 * Computes the most played coursewares of a type from play records.
 */
package cn.gallatec.ott.repository;

import cn.gallatec.ott.entity.PlayLog;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface PlayLogRepository extends JpaRepository<PlayLog, Long> {

    /**
     * 功能描述 播放最多的 6 个课件, 每个课件一条, 按播放次数降序
     *
     * @param type 1 课堂, 2 趣味
     */
    @Query(value = "select min(id) id, max(course_id) course_id, course_ware_id, max(names) names, max(type) type"
            + " from play_log where type = ?1 group by course_ware_id order by count(*) desc limit 6", nativeQuery = true)
    List<PlayLog> playHotTop(int type);
}
