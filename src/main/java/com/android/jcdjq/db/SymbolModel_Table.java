/*
 * Maps SymbolModel objects onto the SymbolModel table with three columns, id, name and time, and
 * converts between model getters, SQL placeholders, ContentValues and cursor rows. id is a primary
 * key without AUTOINCREMENT, so every insert binds the model's own id and nothing writes a
 * generated key back into the model. A null name is stored as an empty string, and an empty string
 * is passed again when name is read.
 */
package com.android.jcdjq.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class SymbolModel_Table extends ModelAdapter<SymbolModel> {
  public static final Property<Integer> id =
      new Property<Integer>(SymbolModel.class, "id");

  public static final Property<String> name =
      new Property<>(SymbolModel.class, "name");

  public static final Property<Long> time =
      new Property<>(SymbolModel.class, "time");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, name, time};

  public SymbolModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<SymbolModel> getModelClass() {
    return SymbolModel.class;
  }

  @Override
  public final Property getProperty(String str) {
    // Only the three backtick-quoted column names match; any other name throws
    // IllegalArgumentException.
    switch (QueryBuilder.d(str)) {
    case "`id`":
      return id;
    case "`name`":
      return name;
    case "`time`":
      return time;
    default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SymbolModel symbolModel) {
    statement.a(1, symbolModel.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SymbolModel symbolModel, int i) {
    // id is bound here because the table never generates it; with an offset of 0 the positions 1
    // to 3 match the three placeholders of getCompiledStatementQuery.
    statement.a(i + 1, symbolModel.getId());
    if (symbolModel.getName() != null) {
      statement.a(i + 2, symbolModel.getName());
    } else {
      statement.a(i + 2, "");
    }
    statement.a(i + 3, symbolModel.getTime());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, SymbolModel symbolModel) {
    // id is included because it is not generated, so the values hold all three columns, for
    // example id 4, name "", time 0.
    contentValues.put("`id`", Integer.valueOf(symbolModel.getId()));
    contentValues.put("`name`", symbolModel.getName() != null ? symbolModel.getName() : "");
    contentValues.put("`time`", Long.valueOf(symbolModel.getTime()));
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SymbolModel symbolModel) {
    // Positions 1 to 3 fill the SET list and position 4 fills the WHERE id, so the row keyed by
    // the model's current id is rewritten.
    statement.a(1, symbolModel.getId());
    if (symbolModel.getName() != null) {
      statement.a(2, symbolModel.getName());
    } else {
      statement.a(2, "");
    }
    statement.a(3, symbolModel.getTime());
    statement.a(4, symbolModel.getId());
  }

  @Override
  public final boolean exists(SymbolModel symbolModel, DatabaseWrapper wrapper) {
    // Unlike an auto-increment table there is no id > 0 check, so every call runs the primary-key
    // query and an id of 0 is treated as a real key.
    return SQLite.b().a(SymbolModel.class).a(new SQLOperator[]{getPrimaryConditionClause(symbolModel)}).c(wrapper);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SymbolModel`(`id`,`name`,`time`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // PRIMARY KEY(`id`) without AUTOINCREMENT means two models with the same id map to the same
    // row.
    return "CREATE TABLE IF NOT EXISTS `SymbolModel`(`id` INTEGER, `name` TEXT, `time` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SymbolModel` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`SymbolModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SymbolModel` SET `id`=?,`name`=?,`time`=? WHERE `id`=?";
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SymbolModel symbolModel) {
    OperatorGroup operatorGroup = OperatorGroup.l();
    operatorGroup.a(id.a(Integer.valueOf(symbolModel.getId())));
    return operatorGroup;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SymbolModel symbolModel) {
    symbolModel.setId(cursor.a("id"));
    symbolModel.setName(cursor.a("name", ""));
    // time is read through cursor.b while id uses cursor.a, matching the Long time column.
    symbolModel.setTime(cursor.b("time"));
  }

  @Override
  public final SymbolModel newInstance() {
    return new SymbolModel();
  }
}
