/*
 * Reads and writes recharge order records through a lazily cached ORMLite DAO. Lookups go by
 * primary key, by exact userId, or by raw SQL for orders whose noticeStatus is 0; these raw
 * queries match userId case-insensitively by lowering both sides. Raw rows come back as strings,
 * so the record-building query parses price and goldNum itself. Saving reports whether a row was
 * created or updated.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.RechargeRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class RechargeRecordDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<RechargeRecord, String> dao = null;

    /**
     * queryForId matches the entity's id column and returns null when no row has that key.
     */
    public RechargeRecord getById(String orderId) throws Exception {
        RechargeRecord result = this.getDao().queryForId(orderId);
        return result;
    }

    public List<RechargeRecord> getByUserId(String userId) throws Exception {
        QueryBuilder<RechargeRecord, String> queryBuilder = this.getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("userId", userId));

        return queryBuilder.query();
    }

    public Map<String, String> getUnnotifiedOrderChannels(String userID) throws Exception {
        String sql = "select orderId,payChannel from _recharge_record where noticeStatus=0 and LOWER(userId)=LOWER(?)";
        GenericRawResults<String[]> rawResults = this.getDao().queryRaw(sql, userID);
        List<String[]> lstDatas = rawResults.getResults();
        // Keyed by orderId, so a repeated order id keeps the channel from its last row; an empty
        // map, never null, when nothing matches.
        Map<String, String> map = new HashMap<>();
        if (lstDatas != null && lstDatas.size() > 0) {
            for (String[] oneData : lstDatas) {
                map.put(oneData[0], oneData[1]);
            }
        }
        return map;
    }

    public List<RechargeRecord> getUnnotifiedRecordsByUser(String userID) throws Exception{
        // Only payChannel 9 rows are read, and each record gets just these four fields, the rest
        // staying at RechargeRecord's defaults.
        String sql="select orderId,userId,price,goldNum from _recharge_record where payChannel=9 and noticeStatus=0 and LOWER(userId)=LOWER(?)";
        GenericRawResults<String[]> dataList=this.getDao().queryRaw(sql, userID);
        List<String[]> rawList=dataList.getResults();
        List<RechargeRecord> records=new ArrayList<>();
        if(rawList!=null && rawList.size()>0){
            for(String[] oneData:rawList){
                RechargeRecord rechargeRecord=new RechargeRecord();
                rechargeRecord.setOrderId(oneData[0]);
                rechargeRecord.setUserId(oneData[1]);
                // Columns arrive as text; a null or non-numeric price or goldNum makes the parse
                // throw, ending the whole call.
                rechargeRecord.setPrice(Float.valueOf(oneData[2]));
                rechargeRecord.setGoldNum(Integer.valueOf(oneData[3]));
                records.add(rechargeRecord);
            }
        }
        return records;
    }

    /**
     * 未通知的订单：订单号 -> 支付渠道
     */
    public Map<String, String> getOrderStatusMap(String userID) throws Exception {
        return getUnnotifiedOrderChannels(userID);
    }

    public List<RechargeRecord> getPayPalRecords(String userID) throws Exception {
        return getUnnotifiedRecordsByUser(userID);
    }

    public boolean saveRecord(final RechargeRecord rr) throws Exception{
        if (rr == null) {
            return false;
        }
        CreateOrUpdateStatus result = this.getDao().createOrUpdate(rr);
        // False for null input or when ORMLite reports the row as neither created nor updated.
        if(result!=null && (result.isCreated() || result.isUpdated())){
            return true;
        }
        return false;
    }

    private Dao<RechargeRecord, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(RechargeRecord.class);
        }
        return dao;
    }
}
