/*
 * Records one play of a courseware. The hot-list query counts these records for each courseWareId,
 * split by type.
 */
package cn.gallatec.ott.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * 描述 课件播放记录
 */
@Data
@Entity
public class PlayLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long courseId;
    /**
     * This is the grouping key for the hot list, so each play needs one.
     */
    private Long courseWareId;
    /**
     * 课件名称
     */
    private String names;
    /**
     * 1 课堂, 2 趣味
     */
    private Integer type;
}
