/*
 * Marks methods with a long value defaulting to 500, kept at runtime so it can be read
 * reflectively.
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
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Adapter for PrintActionModel rows, built around one DatabaseDefinition and declaring only static
 * fields, so it keeps no data for any single row between calls.
 */
public final class PrintActionModel_Table extends ModelAdapter<PrintActionModel> {
  /**
   * Each Property below names one column of PrintActionTable, and its type parameter matches the
   * value the model's getter hands to the bind methods.
   */
  public static final Property<Integer> id =
      new Property<Integer>(PrintActionModel.class, "id");

  public static final Property<Integer> user_id =
      new Property<>(PrintActionModel.class, "user_id");

  public static final Property<String> phone =
      new Property<>(PrintActionModel.class, "phone");

  public static final Property<String> device_no =
      new Property<>(PrintActionModel.class, "device_no");

  public static final Property<Integer> template_id =
      new Property<>(PrintActionModel.class, "template_id");

  public static final Property<String> input_words =
      new Property<>(PrintActionModel.class, "input_words");

  public static final Property<Integer> print_num =
      new Property<>(PrintActionModel.class, "print_num");

  public static final Property<String> machine_type =
      new Property<>(PrintActionModel.class, "machine_type");

  public static final Property<String> firmware_version =
      new Property<>(PrintActionModel.class, "firmware_version");

  public static final Property<String> hard_version =
      new Property<>(PrintActionModel.class, "hard_version");

  public static final Property<String> app_version =
      new Property<>(PrintActionModel.class, "app_version");

  public static final Property<String> operate_time =
      new Property<>(PrintActionModel.class, "operate_time");

  public static final Property<String> rfid_uid =
      new Property<>(PrintActionModel.class, "rfid_uid");

  public static final Property<String> rfid_one_code =
      new Property<>(PrintActionModel.class, "rfid_one_code");

  public static final Property<Integer> rfid_print_num =
      new Property<>(PrintActionModel.class, "rfid_print_num");

  /**
   * unique_value is the only Long column, so it is boxed with Long.valueOf in bindToInsertValues
   * while every other numeric column uses Integer.valueOf.
   */
  public static final Property<Long> unique_value =
      new Property<>(PrintActionModel.class, "unique_value");

  public static final Property<Integer> record_type =
      new Property<Integer>(PrintActionModel.class, "record_type");

  public static final Property<Integer> status =
      new Property<Integer>(PrintActionModel.class, "status");

  public static final Property<Integer> encryption_type =
      new Property<Integer>(PrintActionModel.class, "encryption_type");

  public static final Property<String> city_name =
      new Property<>(PrintActionModel.class, "city_name");

  public static final Property<Integer> qian_text_id =
      new Property<>(PrintActionModel.class, "qian_text_id");

  /**
   * The order here is the column order of getCreationQuery and getCompiledStatementQuery, starting
   * with id and ending with qian_text_id.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, user_id, phone, device_no, template_id, input_words, print_num, machine_type, firmware_version, hard_version, app_version, operate_time, rfid_uid, rfid_one_code, rfid_print_num, unique_value, record_type, status, encryption_type, city_name, qian_text_id};

  public PrintActionModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * A saver made for auto-increment models, matching the id column declared INTEGER PRIMARY KEY
   * AUTOINCREMENT in getCreationQuery.
   */
  @Override
  public final ModelSaver<PrintActionModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PrintActionModel> getModelClass() {
    return PrintActionModel.class;
  }

  @Override
  public final Property getProperty(String str) {
    // The cases are backtick-quoted column names, so whatever QueryBuilder.d returns must be in
    // that quoted form to match; a name from another table, or any unknown name, falls to the
    // default and throws IllegalArgumentException rather than returning null.
    switch (QueryBuilder.d(str)) {
    case "`id`":
      return id;
    case "`user_id`":
      return user_id;
    case "`phone`":
      return phone;
    case "`device_no`":
      return device_no;
    case "`template_id`":
      return template_id;
    case "`input_words`":
      return input_words;
    case "`print_num`":
      return print_num;
    case "`machine_type`":
      return machine_type;
    case "`firmware_version`":
      return firmware_version;
    case "`hard_version`":
      return hard_version;
    case "`app_version`":
      return app_version;
    case "`operate_time`":
      return operate_time;
    case "`rfid_uid`":
      return rfid_uid;
    case "`rfid_one_code`":
      return rfid_one_code;
    case "`rfid_print_num`":
      return rfid_print_num;
    case "`unique_value`":
      return unique_value;
    case "`record_type`":
      return record_type;
    case "`status`":
      return status;
    case "`encryption_type`":
      return encryption_type;
    case "`city_name`":
      return city_name;
    case "`qian_text_id`":
      return qian_text_id;
    default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, PrintActionModel printActionModel) {
    // The insert-values method leaves id out, so id is added here first; the result holds all 21
    // columns, for example id 7 plus the 20 values bindToInsertValues adds.
    contentValues.put("`id`", Integer.valueOf(printActionModel.getId()));
    bindToInsertValues(contentValues, printActionModel);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PrintActionModel printActionModel) {
    // The delete query has a single placeholder, the id in its WHERE clause, so position 1 is the
    // only one set.
    statement.a(1, printActionModel.getId());
  }

  /**
   * The offset i shifts every position: with i = 0 positions 1 to 20 line up with the 20
   * placeholders of getInsertStatementQuery, and with i = 1, as bindToStatement passes, they
   * become 2 to 21 after id at position 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PrintActionModel printActionModel, int i) {
    statement.a(i + 1, printActionModel.getUser_id());
    // A null text field is written as an empty string, so the table never receives null for this
    // or any other text column handled in this method.
    if (printActionModel.getPhone() != null) {
      statement.a(i + 2, printActionModel.getPhone());
    } else {
      statement.a(i + 2, "");
    }
    if (printActionModel.getDevice_no() != null) {
      statement.a(i + 3, printActionModel.getDevice_no());
    } else {
      statement.a(i + 3, "");
    }
    statement.a(i + 4, printActionModel.getTemplate_id());
    if (printActionModel.getInput_words() != null) {
      statement.a(i + 5, printActionModel.getInput_words());
    } else {
      statement.a(i + 5, "");
    }
    statement.a(i + 6, printActionModel.getPrint_num());
    if (printActionModel.getMachine_type() != null) {
      statement.a(i + 7, printActionModel.getMachine_type());
    } else {
      statement.a(i + 7, "");
    }
    if (printActionModel.getFirmware_version() != null) {
      statement.a(i + 8, printActionModel.getFirmware_version());
    } else {
      statement.a(i + 8, "");
    }
    if (printActionModel.getHard_version() != null) {
      statement.a(i + 9, printActionModel.getHard_version());
    } else {
      statement.a(i + 9, "");
    }
    if (printActionModel.getApp_version() != null) {
      statement.a(i + 10, printActionModel.getApp_version());
    } else {
      statement.a(i + 10, "");
    }
    if (printActionModel.getOperate_time() != null) {
      statement.a(i + 11, printActionModel.getOperate_time());
    } else {
      statement.a(i + 11, "");
    }
    if (printActionModel.getRfid_uid() != null) {
      statement.a(i + 12, printActionModel.getRfid_uid());
    } else {
      statement.a(i + 12, "");
    }
    if (printActionModel.getRfid_one_code() != null) {
      statement.a(i + 13, printActionModel.getRfid_one_code());
    } else {
      statement.a(i + 13, "");
    }
    // Numeric getters are passed on with no null check, unlike the text columns above.
    statement.a(i + 14, printActionModel.getRfid_print_num());
    statement.a(i + 15, printActionModel.getUnique_value());
    statement.a(i + 16, printActionModel.getRecord_type());
    statement.a(i + 17, printActionModel.getStatus());
    statement.a(i + 18, printActionModel.getEncryption_type());
    if (printActionModel.getCity_name() != null) {
      statement.a(i + 19, printActionModel.getCity_name());
    } else {
      statement.a(i + 19, "");
    }
    // qian_text_id takes the last position, i + 20, for example 21 when bindToStatement supplies
    // an offset of 1.
    statement.a(i + 20, printActionModel.getQian_text_id());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, PrintActionModel printActionModel) {
    contentValues.put("`user_id`", Integer.valueOf(printActionModel.getUser_id()));
    // str serves as the empty-string fallback for every null text field in this method.
    String str = "";
    contentValues.put("`phone`", printActionModel.getPhone() != null ? printActionModel.getPhone() : str);
    contentValues.put("`device_no`", printActionModel.getDevice_no() != null ? printActionModel.getDevice_no() : str);
    contentValues.put("`template_id`", Integer.valueOf(printActionModel.getTemplate_id()));
    contentValues.put("`input_words`", printActionModel.getInput_words() != null ? printActionModel.getInput_words() : str);
    contentValues.put("`print_num`", Integer.valueOf(printActionModel.getPrint_num()));
    contentValues.put("`machine_type`", printActionModel.getMachine_type() != null ? printActionModel.getMachine_type() : str);
    contentValues.put("`firmware_version`", printActionModel.getFirmware_version() != null ? printActionModel.getFirmware_version() : str);
    contentValues.put("`hard_version`", printActionModel.getHard_version() != null ? printActionModel.getHard_version() : str);
    contentValues.put("`app_version`", printActionModel.getApp_version() != null ? printActionModel.getApp_version() : str);
    contentValues.put("`operate_time`", printActionModel.getOperate_time() != null ? printActionModel.getOperate_time() : str);
    contentValues.put("`rfid_uid`", printActionModel.getRfid_uid() != null ? printActionModel.getRfid_uid() : str);
    contentValues.put("`rfid_one_code`", printActionModel.getRfid_one_code() != null ? printActionModel.getRfid_one_code() : str);
    contentValues.put("`rfid_print_num`", Integer.valueOf(printActionModel.getRfid_print_num()));
    contentValues.put("`unique_value`", Long.valueOf(printActionModel.getUnique_value()));
    contentValues.put("`record_type`", Integer.valueOf(printActionModel.getRecord_type()));
    contentValues.put("`status`", Integer.valueOf(printActionModel.getStatus()));
    contentValues.put("`encryption_type`", Integer.valueOf(printActionModel.getEncryption_type()));
    // str is reassigned only here, after all other fallbacks have used it, so earlier columns
    // still received the empty string; city_name gets either its own value or that same empty
    // string.
    if (printActionModel.getCity_name() != null) {
      str = printActionModel.getCity_name();
    }
    contentValues.put("`city_name`", str);
    contentValues.put("`qian_text_id`", Integer.valueOf(printActionModel.getQian_text_id()));
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PrintActionModel printActionModel) {
    // Puts id at position 1 and then reuses the insert binding with offset 1, filling positions 1
    // to 21 in the order of getCompiledStatementQuery's 21 placeholders.
    statement.a(1, printActionModel.getId());
    bindToInsertStatement(statement, printActionModel, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PrintActionModel printActionModel) {
    // Positions 1 to 21 follow the SET list of getUpdateStatementQuery, so id is rewritten with
    // its own value.
    statement.a(1, printActionModel.getId());
    statement.a(2, printActionModel.getUser_id());
    if (printActionModel.getPhone() != null) {
      statement.a(3, printActionModel.getPhone());
    } else {
      statement.a(3, "");
    }
    if (printActionModel.getDevice_no() != null) {
      statement.a(4, printActionModel.getDevice_no());
    } else {
      statement.a(4, "");
    }
    statement.a(5, printActionModel.getTemplate_id());
    if (printActionModel.getInput_words() != null) {
      statement.a(6, printActionModel.getInput_words());
    } else {
      statement.a(6, "");
    }
    statement.a(7, printActionModel.getPrint_num());
    if (printActionModel.getMachine_type() != null) {
      statement.a(8, printActionModel.getMachine_type());
    } else {
      statement.a(8, "");
    }
    if (printActionModel.getFirmware_version() != null) {
      statement.a(9, printActionModel.getFirmware_version());
    } else {
      statement.a(9, "");
    }
    if (printActionModel.getHard_version() != null) {
      statement.a(10, printActionModel.getHard_version());
    } else {
      statement.a(10, "");
    }
    if (printActionModel.getApp_version() != null) {
      statement.a(11, printActionModel.getApp_version());
    } else {
      statement.a(11, "");
    }
    if (printActionModel.getOperate_time() != null) {
      statement.a(12, printActionModel.getOperate_time());
    } else {
      statement.a(12, "");
    }
    if (printActionModel.getRfid_uid() != null) {
      statement.a(13, printActionModel.getRfid_uid());
    } else {
      statement.a(13, "");
    }
    if (printActionModel.getRfid_one_code() != null) {
      statement.a(14, printActionModel.getRfid_one_code());
    } else {
      statement.a(14, "");
    }
    statement.a(15, printActionModel.getRfid_print_num());
    statement.a(16, printActionModel.getUnique_value());
    statement.a(17, printActionModel.getRecord_type());
    statement.a(18, printActionModel.getStatus());
    statement.a(19, printActionModel.getEncryption_type());
    if (printActionModel.getCity_name() != null) {
      statement.a(20, printActionModel.getCity_name());
    } else {
      statement.a(20, "");
    }
    statement.a(21, printActionModel.getQian_text_id());
    // Position 22 fills the WHERE `id`=? placeholder, so the row chosen is the one whose id equals
    // the model's current id.
    statement.a(22, printActionModel.getId());
  }

  @Override
  public final boolean exists(PrintActionModel printActionModel, DatabaseWrapper wrapper) {
    // A model whose id is zero or negative is reported as absent without touching the database,
    // because the && stops before the query; otherwise the answer comes from a query built on
    // getPrimaryConditionClause.
    return printActionModel.getId() > 0 && SQLite.b().a(PrintActionModel.class).a(new SQLOperator[]{getPrimaryConditionClause(printActionModel)}).c(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(PrintActionModel printActionModel) {
    // Boxes the int id as the Number the adapter reports for the auto-increment column named by
    // getAutoIncrementingColumnName.
    return Integer.valueOf(printActionModel.getId());
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery this lists id as well, giving 21 placeholders, which is the
    // layout bindToStatement fills.
    return "INSERT INTO `PrintActionTable`(`id`,`user_id`,`phone`,`device_no`,`template_id`,`input_words`,`print_num`,`machine_type`,`firmware_version`,`hard_version`,`app_version`,`operate_time`,`rfid_uid`,`rfid_one_code`,`rfid_print_num`,`unique_value`,`record_type`,`status`,`encryption_type`,`city_name`,`qian_text_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without failing;
    // the column list matches ALL_COLUMN_PROPERTIES one for one.
    return "CREATE TABLE IF NOT EXISTS `PrintActionTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `phone` TEXT, `device_no` TEXT, `template_id` INTEGER, `input_words` TEXT, `print_num` INTEGER, `machine_type` TEXT, `firmware_version` TEXT, `hard_version` TEXT, `app_version` TEXT, `operate_time` TEXT, `rfid_uid` TEXT, `rfid_one_code` TEXT, `rfid_print_num` INTEGER, `unique_value` INTEGER, `record_type` INTEGER, `status` INTEGER, `encryption_type` INTEGER, `city_name` TEXT, `qian_text_id` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PrintActionTable` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is left out so SQLite assigns it; the 20 placeholders match bindToInsertStatement with an
    // offset of 0.
    return "INSERT INTO `PrintActionTable`(`user_id`,`phone`,`device_no`,`template_id`,`input_words`,`print_num`,`machine_type`,`firmware_version`,`hard_version`,`app_version`,`operate_time`,`rfid_uid`,`rfid_one_code`,`rfid_print_num`,`unique_value`,`record_type`,`status`,`encryption_type`,`city_name`,`qian_text_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`PrintActionTable`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // 21 SET placeholders plus one in the WHERE clause, 22 in all, matching the positions
    // bindToUpdateStatement fills.
    return "UPDATE `PrintActionTable` SET `id`=?,`user_id`=?,`phone`=?,`device_no`=?,`template_id`=?,`input_words`=?,`print_num`=?,`machine_type`=?,`firmware_version`=?,`hard_version`=?,`app_version`=?,`operate_time`=?,`rfid_uid`=?,`rfid_one_code`=?,`rfid_print_num`=?,`unique_value`=?,`record_type`=?,`status`=?,`encryption_type`=?,`city_name`=?,`qian_text_id`=? WHERE `id`=?";
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PrintActionModel printActionModel) {
    // The group holds one condition built from the id column and the model's id, the same key that
    // the delete and update WHERE clauses use, and exists relies on it.
    OperatorGroup operatorGroup = OperatorGroup.l();
    operatorGroup.a(id.a(Integer.valueOf(printActionModel.getId())));
    return operatorGroup;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PrintActionModel printActionModel) {
    // Columns are looked up by name rather than by position, so the read does not depend on the
    // SELECT column order.
    printActionModel.setId(cursor.a("id"));
    printActionModel.setUser_id(cursor.a("user_id"));
    // Text columns pass an empty string as the second argument, the same value written in place of
    // null, so a field saved as null can come back as an empty string.
    printActionModel.setPhone(cursor.a("phone", ""));
    printActionModel.setDevice_no(cursor.a("device_no", ""));
    printActionModel.setTemplate_id(cursor.a("template_id"));
    printActionModel.setInput_words(cursor.a("input_words", ""));
    printActionModel.setPrint_num(cursor.a("print_num"));
    printActionModel.setMachine_type(cursor.a("machine_type", ""));
    printActionModel.setFirmware_version(cursor.a("firmware_version", ""));
    printActionModel.setHard_version(cursor.a("hard_version", ""));
    printActionModel.setApp_version(cursor.a("app_version", ""));
    printActionModel.setOperate_time(cursor.a("operate_time", ""));
    printActionModel.setRfid_uid(cursor.a("rfid_uid", ""));
    printActionModel.setRfid_one_code(cursor.a("rfid_one_code", ""));
    printActionModel.setRfid_print_num(cursor.a("rfid_print_num"));
    // unique_value, the one Long column, is read through cursor.b while the int columns use
    // cursor.a.
    printActionModel.setUnique_value(cursor.b("unique_value"));
    printActionModel.setRecord_type(cursor.a("record_type"));
    printActionModel.setStatus(cursor.a("status"));
    printActionModel.setEncryption_type(cursor.a("encryption_type"));
    printActionModel.setCity_name(cursor.a("city_name", ""));
    printActionModel.setQian_text_id(cursor.a("qian_text_id"));
  }

  @Override
  public final PrintActionModel newInstance() {
    return new PrintActionModel();
  }

  @Override
  public final void updateAutoIncrement(PrintActionModel printActionModel, Number number) {
    // The generated key arrives as a Number and is narrowed with intValue, so a value beyond the
    // int range would not keep its exact value in the model.
    printActionModel.setId(number.intValue());
  }
}
