/*
 * A row inside a display block; it is picked by its block id, its status and its sort order.
 */
package cn.gallatec.ott.entity;

import cn.gallatec.ott.enums.BaseStatusEnum;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * 描述 展示区域中的一行
 */
@Data
@Entity
public class BlockRow {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * This value groups rows into one block, and rows are ordered within a block by sort.
     */
    private Long blockId;
    private BaseStatusEnum status;
    private Integer sort;
}
