package app.data.dao;

import com.ixsalia.app.data.db.AppDatabase_Impl;

public final class SaleDaoHolder {
   public final AppDatabase_Impl database;
   public final EntityInserter saleAdapter;
   public final EntityInserter itemAdapter;

   /**
    * Builds two EntityInserter instances that differ only in kind: 4 for saleAdapter and 5 for
    * itemAdapter.
    */
   public SaleDaoHolder(AppDatabase_Impl database) {
      this.database = database;
      this.saleAdapter = new EntityInserter(4);
      this.itemAdapter = new EntityInserter(5);
   }
}
