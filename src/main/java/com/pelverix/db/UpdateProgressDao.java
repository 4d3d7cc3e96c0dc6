/*
 * Stores progress-update parameters through a lazily cached ORMLite DAO: rows are saved by id with
 * createOrUpdate, listed by user_id, and cleared in bulk.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.UpdateProgressParam;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class UpdateProgressDao {
    @Inject
    DatabaseHelper dbHelper;
    Dao<UpdateProgressParam, String> dao=null;

    public List<UpdateProgressParam> getByUserId(String userId) throws  Exception{
        Map<String,Object> params=new HashMap<>();
        params.put("user_id",userId);
        // queryForFieldValues matches the user_id column by equality and returns an empty list
        // when none match.
        List<UpdateProgressParam> params1= this.getDao().queryForFieldValues(params);
        return params1;
    }

    public void saveProgress(UpdateProgressParam updateProgressParam) throws  Exception{
        this.getDao().createOrUpdate(updateProgressParam);
    }


    public void deleteAll() throws Exception{
        DeleteBuilder<UpdateProgressParam,String> deleteBuilder=this.getDao().deleteBuilder();
        // Only rows with a non-null book_id are deleted; rows whose book_id is null stay.
        deleteBuilder.setWhere(deleteBuilder.where().isNotNull("book_id"));
        deleteBuilder.delete();
    }

    private Dao<UpdateProgressParam,String> getDao() throws Exception{
        if(dao==null){
            dao=dbHelper.getDao(UpdateProgressParam.class);
        }
        return dao;
    }

}
