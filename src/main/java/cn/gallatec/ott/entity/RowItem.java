/*
 * One shown entry in a BlockRow. The hot-list rebuild writes entries of this kind and marks
 * replaced ones ABNORMAL.
 */
package cn.gallatec.ott.entity;

import cn.gallatec.ott.enums.BaseStatusEnum;
import cn.gallatec.ott.enums.TargetTypeEnum;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * 描述 行中展示的项目
 */
@Data
@Entity
public class RowItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long rowId;
    private String content;
    private TargetTypeEnum targetType;
    /**
     * The tests expect the course id as text here and, in feature, JSON such as {"wareId":"107"}.
     */
    private String targetContent;
    private Integer sort;
    private String feature;
    /**
     * The status defaults to NORMAL, so an item saved without a status counts as visible.
     */
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
}
