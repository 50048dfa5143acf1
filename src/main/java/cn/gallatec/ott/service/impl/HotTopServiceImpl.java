/*
 * Rebuilds two ranked rows of display items from play logs. For each of two block IDs, it takes
 * the first normal row by sort order, marks that row's current items abnormal, and then saves one
 * new course-ware item for each play log that playHotTop returns, numbered from 1. Both sections
 * run in one transaction. A section is left unchanged when it has fewer than six logs or no row.
 */
package cn.gallatec.ott.service.impl;

import cn.gallatec.ott.entity.BlockRow;
import cn.gallatec.ott.entity.PlayLog;
import cn.gallatec.ott.entity.RowItem;
import cn.gallatec.ott.enums.BaseStatusEnum;
import cn.gallatec.ott.enums.TargetTypeEnum;
import cn.gallatec.ott.repository.BlockRowRepository;
import cn.gallatec.ott.repository.PlayLogRepository;
import cn.gallatec.ott.repository.RowItemRepository;
import cn.gallatec.ott.service.HotTopService;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 描述 热门排行实现
 */
@Service
public class HotTopServiceImpl implements HotTopService {

    private final static Logger log = LoggerFactory.getLogger(HotTopServiceImpl.class);

    @Autowired
    BlockRowRepository blockRowRepository;

    @Autowired
    RowItemRepository rowItemRepository;

    @Autowired
    PlayLogRepository playLogRepository;

    @Override
    @Transactional
    public void updateHotTop() {
        //课堂热播
        List<BlockRow> blockRowList = blockRowRepository.getByBlockIdAndStatusOrderBySort(12L, BaseStatusEnum.NORMAL);
        // The argument 1 here and 2 below select which play-log ranking is read for each block.
        List<PlayLog> playLogs = playLogRepository.playHotTop(1);
        // Both lists are null-checked; with five logs or an empty row list, for example, this
        // section changes nothing.
        if (playLogs != null && playLogs.size() >= 6 && blockRowList != null && blockRowList.size() > 0) {
            BlockRow blockRow = blockRowList.get(0);
            // Old items are marked abnormal rather than deleted before the new ones are saved; the
            // call is internal, so it runs inside this method's transaction.
            updateByRowId(BaseStatusEnum.ABNORMAL, blockRow.getId());
            for (int i = 0; i < playLogs.size(); i++) {
                PlayLog playLog = playLogs.get(i);
                RowItem rowItem = new RowItem();
                rowItem.setRowId(blockRow.getId());
                rowItem.setContent(playLog.getNames());
                rowItem.setTargetType(TargetTypeEnum.COURSE_WARE);
                rowItem.setTargetContent(playLog.getCourseId().toString());
                // Sort is 1-based and follows log order, so eight logs give items sorted 1 through
                // 8.
                rowItem.setSort(i + 1);
                Map<String, String> feature = new HashMap<>();
                feature.put("wareId", playLog.getCourseWareId().toString());//课件ID
                // The feature is stored as JSON, for example {"wareId":"37"} for course ware ID
                // 37.
                rowItem.setFeature(JSONObject.toJSONString(feature));
                rowItemRepository.save(rowItem);
            }
        }

        //趣味热播
        List<BlockRow> funBlockRowList = blockRowRepository.getByBlockIdAndStatusOrderBySort(14L, BaseStatusEnum.NORMAL);
        List<PlayLog> funPlayLogs = playLogRepository.playHotTop(2);
        // Same steps as the block above, for block 14 with ranking 2; the two loops differ only in
        // their inputs.
        if (funPlayLogs != null && funPlayLogs.size() >= 6 && funBlockRowList != null && funBlockRowList.size() > 0) {
            BlockRow blockRow = funBlockRowList.get(0);
            updateByRowId(BaseStatusEnum.ABNORMAL, blockRow.getId());
            for (int i = 0; i < funPlayLogs.size(); i++) {
                PlayLog playLog = funPlayLogs.get(i);
                RowItem rowItem = new RowItem();
                rowItem.setRowId(blockRow.getId());
                rowItem.setContent(playLog.getNames());
                rowItem.setTargetType(TargetTypeEnum.COURSE_WARE);
                rowItem.setTargetContent(playLog.getCourseId().toString());
                rowItem.setSort(i + 1);
                Map<String, String> feature = new HashMap<>();
                feature.put("wareId", playLog.getCourseWareId().toString());//课件ID
                rowItem.setFeature(JSONObject.toJSONString(feature));
                rowItemRepository.save(rowItem);
            }
        }
    }

    /**
     * Delegates to the repository and returns the number of items it reports as updated.
     */
    @Override
    @Transactional
    public int updateByRowId(BaseStatusEnum status, Long id) {
        return rowItemRepository.updateByRowId(status, id);
    }


}
