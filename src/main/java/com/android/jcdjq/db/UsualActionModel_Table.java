/*
 * Maps UsualActionModel objects to rows of the UsualActionTable SQLite table for the DBFlow
 * library. The static Property fields name each column for building queries. The bind methods copy
 * model getters into statements or ContentValues, in the exact column order of the SQL strings
 * further down. loadFromCursor copies a row back through the setters. A null text field is written
 * as an empty string and read back with an empty-string default, so the null does not survive a
 * round trip. The id column is auto-incremented: plain inserts leave it out, and
 * updateAutoIncrement writes the generated key back into the model.
 */
package com.android.jcdjq.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class UsualActionModel_Table extends ModelAdapter<UsualActionModel> {
  public static final Property<Integer> id = new Property<Integer>(UsualActionModel.class, "id");

  public static final Property<String> code = new Property<String>(UsualActionModel.class, "code");

  public static final Property<Integer> user_id = new Property<Integer>(UsualActionModel.class, "user_id");

  public static final Property<String> phone = new Property<String>(UsualActionModel.class, "phone");

  public static final Property<String> device_no = new Property<String>(UsualActionModel.class, "device_no");

  public static final Property<String> desc = new Property<String>(UsualActionModel.class, "desc");

  public static final Property<String> operate_time = new Property<String>(UsualActionModel.class, "operate_time");

  public static final Property<Long> unique_value = new Property<Long>(UsualActionModel.class, "unique_value");

  public static final Property<Integer> status = new Property<Integer>(UsualActionModel.class, "status");

  /**
   * Same order as the columns in getCreationQuery; getAllColumnProperties returns this shared
   * array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,code,user_id,phone,device_no,desc,operate_time,unique_value,status};

  public UsualActionModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final ModelSaver<UsualActionModel> createSingleModelSaver() {
    // Uses an auto-increment saver because id is generated by the database; it works with
    // getAutoIncrementingId and updateAutoIncrement below.
    return new AutoIncrementModelSaver<UsualActionModel>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<UsualActionModel> getModelClass() {
    return UsualActionModel.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded turns a bare name such as "status" into "`status`", so both bare and quoted
    // names reach the same case. Any name outside these nine columns throws.
    switch (QueryBuilder.quoteIfNeeded(columnName)){
      case "`id`":
        return id;
      case "`code`":
        return code;
      case "`user_id`":
        return user_id;
      case "`phone`":
        return phone;
      case "`device_no`":
        return device_no;
      case "`desc`":
        return desc;
      case "`operate_time`":
        return operate_time;
      case "`unique_value`":
        return unique_value;
      case "`status`":
        return status;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, UsualActionModel model) {
    // Puts id first and then reuses the insert values, so this ContentValues carries the key as
    // well as every other column.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      UsualActionModel model) {
    // The delete query's only placeholder is the id in its WHERE clause.
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      UsualActionModel model, int start) {
    // Placeholders are numbered from start+1. With start 0 they fill the eight ? of
    // getInsertStatementQuery, from code at 1 to status at 8. With start 1 everything shifts one
    // slot to follow id. A null string is bound as "" rather than as SQL NULL.
    if(model.getCode() != null){
      sqLiteStatement.bindString(start + 1, model.getCode());
    } else {
      sqLiteStatement.bindString(start + 1, "");
    }
    sqLiteStatement.bindLong(start + 2, model.getUser_id());
    if(model.getPhone() != null){
      sqLiteStatement.bindString(start + 3, model.getPhone());
    } else {
      sqLiteStatement.bindString(start + 3, "");
    }
    if(model.getDevice_no() != null){
      sqLiteStatement.bindString(start + 4, model.getDevice_no());
    } else {
      sqLiteStatement.bindString(start + 4, "");
    }
    if(model.getDesc() != null){
      sqLiteStatement.bindString(start + 5, model.getDesc());
    } else {
      sqLiteStatement.bindString(start + 5, "");
    }
    if(model.getOperate_time() != null){
      sqLiteStatement.bindString(start + 6, model.getOperate_time());
    } else {
      sqLiteStatement.bindString(start + 6, "");
    }
    sqLiteStatement.bindLong(start + 7, model.getUnique_value());
    sqLiteStatement.bindLong(start + 8, model.getStatus());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, UsualActionModel model) {
    if(model.getCode() != null){
      contentValues.put("`code`", model.getCode());
    } else {
      contentValues.put("`code`", "");
    }
    contentValues.put("`user_id`", model.getUser_id());
    if(model.getPhone() != null){
      contentValues.put("`phone`", model.getPhone());
    } else {
      contentValues.put("`phone`", "");
    }
    if(model.getDevice_no() != null){
      contentValues.put("`device_no`", model.getDevice_no());
    } else {
      contentValues.put("`device_no`", "");
    }
    if(model.getDesc() != null){
      contentValues.put("`desc`", model.getDesc());
    } else {
      contentValues.put("`desc`", "");
    }
    if(model.getOperate_time() != null){
      contentValues.put("`operate_time`", model.getOperate_time());
    } else {
      contentValues.put("`operate_time`", "");
    }
    contentValues.put("`unique_value`", model.getUnique_value());
    contentValues.put("`status`", model.getStatus());
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, UsualActionModel model) {
    // Binds id at 1, then shifts the insert fields by one, so code lands on 2 and status on 9,
    // matching the nine placeholders of getCompiledStatementQuery.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      UsualActionModel model) {
    // The update query also sets id, so id is bound here at 1 and again at 10 for the WHERE
    // clause. The other fields use fixed indexes 2 through 9 instead of an offset.
    sqLiteStatement.bindLong(1, model.getId());
    if(model.getCode() != null){
      sqLiteStatement.bindString(2, model.getCode());
    } else {
      sqLiteStatement.bindString(2, "");
    }
    sqLiteStatement.bindLong(3, model.getUser_id());
    if(model.getPhone() != null){
      sqLiteStatement.bindString(4, model.getPhone());
    } else {
      sqLiteStatement.bindString(4, "");
    }
    if(model.getDevice_no() != null){
      sqLiteStatement.bindString(5, model.getDevice_no());
    } else {
      sqLiteStatement.bindString(5, "");
    }
    if(model.getDesc() != null){
      sqLiteStatement.bindString(6, model.getDesc());
    } else {
      sqLiteStatement.bindString(6, "");
    }
    if(model.getOperate_time() != null){
      sqLiteStatement.bindString(7, model.getOperate_time());
    } else {
      sqLiteStatement.bindString(7, "");
    }
    sqLiteStatement.bindLong(8, model.getUnique_value());
    sqLiteStatement.bindLong(9, model.getStatus());
    sqLiteStatement.bindLong(10, model.getId());
  }

  @Override
  public final boolean exists(UsualActionModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less is treated as a row that was never inserted, and the && skips the query.
    // Otherwise a select on the primary-key clause reports whether a row with that id exists.
    return model.getId() > 0
    && SQLite.select()
    .from(UsualActionModel.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(UsualActionModel model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UsualActionModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is id alone, so the clause holds a single equality.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Only id has a constraint; the other columns have no NOT NULL or default, although the bind
    // methods never write NULL into the text columns.
    return "CREATE TABLE IF NOT EXISTS `UsualActionTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `code` TEXT, `user_id` INTEGER, `phone` TEXT, `device_no` TEXT, `desc` TEXT, `operate_time` TEXT, `unique_value` INTEGER, `status` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so SQLite assigns the next AUTOINCREMENT value.
    return "INSERT INTO `UsualActionTable`(`code`,`user_id`,`phone`,`device_no`,`desc`,`operate_time`,`unique_value`,`status`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UsualActionTable` SET `id`=?,`code`=?,`user_id`=?,`phone`=?,`device_no`=?,`desc`=?,`operate_time`=?,`unique_value`=?,`status`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UsualActionTable` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists id explicitly, unlike the plain insert, and is filled by bindToStatement.
    return "INSERT INTO `UsualActionTable`(`id`,`code`,`user_id`,`phone`,`device_no`,`desc`,`operate_time`,`unique_value`,`status`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(UsualActionModel model, Number id) {
    // The generated key arrives as a Number and is narrowed with intValue to fit the model's int
    // id.
    model.setId(id.intValue());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UsualActionModel model) {
    // The OrDefault getters give 0 for a null numeric column and the given "" for a null text
    // column, mirroring how the bind methods replace null strings.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCode(cursor.getStringOrDefault("code", ""));
    model.setUser_id(cursor.getIntOrDefault("user_id"));
    model.setPhone(cursor.getStringOrDefault("phone", ""));
    model.setDevice_no(cursor.getStringOrDefault("device_no", ""));
    model.setDesc(cursor.getStringOrDefault("desc", ""));
    model.setOperate_time(cursor.getStringOrDefault("operate_time", ""));
    model.setUnique_value(cursor.getLongOrDefault("unique_value"));
    model.setStatus(cursor.getIntOrDefault("status"));
  }

  @Override
  public final UsualActionModel newInstance() {
    return new UsualActionModel();
  }

  @Override
  public final String getTableName() {
    return "`UsualActionTable`";
  }
}
