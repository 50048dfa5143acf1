/*
 * Bulk-updates item status by row, which marks a row's current items before replacing them.
 */
package cn.gallatec.ott.repository;

import cn.gallatec.ott.entity.RowItem;
import cn.gallatec.ott.enums.BaseStatusEnum;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface RowItemRepository extends JpaRepository<RowItem, Long> {

    /**
     * This JPQL bulk update skips loaded entities, needs a transaction and returns how many items
     * changed.
     */
    @Modifying
    @Query("update RowItem r set r.status = ?1 where r.rowId = ?2")
    int updateByRowId(BaseStatusEnum status, Long rowId);
}
