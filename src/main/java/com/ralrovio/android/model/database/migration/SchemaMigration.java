/*
 * Declares one versioned schema step that applies its changes to a greenDAO Database.
 */
package com.ralrovio.android.model.database.migration;

import org.greenrobot.greendao.database.Database;

interface SchemaMigration {

   Integer getVersion();

   void migrate(Database db);

}
