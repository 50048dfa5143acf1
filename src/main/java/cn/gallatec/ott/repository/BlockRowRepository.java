/*
 * Reads the rows of one display block for the hot-list rebuild.
 */
package cn.gallatec.ott.repository;

import cn.gallatec.ott.entity.BlockRow;
import cn.gallatec.ott.enums.BaseStatusEnum;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BlockRowRepository extends JpaRepository<BlockRow, Long> {

    /**
     * Returns rows with ascending sort. For example, rows sorted 2 and 3 (NORMAL) and 1 (ABNORMAL)
     * come back as 2, then 3.
     */
    List<BlockRow> getByBlockIdAndStatusOrderBySort(Long blockId, BaseStatusEnum status);
}
