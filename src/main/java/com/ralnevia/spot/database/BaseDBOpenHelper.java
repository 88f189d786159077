/*
 * Works out which greenDAO tables must be migrated when the schema version of the app's SQLite
 * database goes up, then passes them to MigrationHelper2 in one call. onUpgrade picks an
 * upgradeToN method from the target version. That method switches on the starting version and adds
 * the per-step sets from the deltaBetweenXAndY methods for every single-version step from the
 * start up to N. All steps feed one HashSet made fresh for each onUpgrade call, so a DAO changed
 * in several steps is migrated once. When the versions match no case the set stays empty and
 * nothing is migrated.
 */
package com.ralnevia.spot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevia.spot.utils.DebugLogStub;

import java.util.HashSet;
import java.util.Set;

/**
 * Extends the generated DaoMaster.OpenHelper and overrides only onUpgrade, so creating the tables
 * of a new database is left to the parent class.
 */
public class BaseDBOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Tag passed to every DebugLogStub call here. It is a plain non-static, non-final field, so
     * each helper instance holds its own copy.
     */
    String TAG = "BaseDBOpenHelper";

    /**
     * Passes the context, database file name and cursor factory straight to the parent. No version
     * number is given here, so the version that triggers onUpgrade comes from the parent class.
     */
    public BaseDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Called with the version stored in the database file as oldVersion and the requested schema
     * version as newVersion. It logs both numbers, gathers the DAO classes to migrate, then calls
     * MigrationHelper2.migrate once with all of them. Example: oldVersion 2 and newVersion 5 reach
     * upgradeTo5, which adds the sets for 2 to 3, 3 to 4 and 4 to 5. Duplicates collapse to seven
     * classes: Remark, SpotEntity, SpotArea, SpotGuide, Friends, PushFriends and Chat.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs the version pair before any work, so the upgrade path appears in the log even if
        // migration fails later.
        DebugLogStub.log(TAG, "onUpgrade()---- " + " oldVersion = " + oldVersion + "   *****   newVersion = " + newVersion);
        // collect every DAO whose table changed between oldVersion and newVersion
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        // Only target versions 2 to 12 have a case. Any other newVersion matches nothing, leaves
        // the set empty and skips migration. Each case ends in break, so exactly one upgradeToN
        // runs, and the descending order of the cases has no effect.
        switch (newVersion) {
            case 12 :
                // upgradeTo12 handles every starting version from 1 to 11.
                upgradeTo12(oldVersion, deltas);
                break;
            case 11 :
                upgradeTo11(oldVersion, deltas);
                break;
            case 10 :
                upgradeTo10(oldVersion, deltas);
                break;
            case 9:
                upgradeTo9(oldVersion, deltas);
                break;
            case 8:
                upgradeTo8(oldVersion, deltas);
                break;
            case 7:
                upgradeTo7(oldVersion, deltas);
                break;
            case 6:
                upgradeTo6(oldVersion, deltas);
                break;
            case 5:
                upgradeTo5(oldVersion, deltas);
                break;
            case 4:
                upgradeTo4(oldVersion, deltas);
                break;
            case 3:
                upgradeTo3(oldVersion, deltas);
                break;
            case 2:
                // Version 2 is the lowest target, and it can only be reached from version 1.
                upgradeTo2(oldVersion, deltas);
                break;
        }

        // The set is empty when no target case matched, or when the starting version had no case
        // in the chosen upgradeToN (for instance 0, or a value not below the target). In that case
        // MigrationHelper2 is never called.
        if (deltas.size() > 0) {
            // Java cannot create an array of a parameterized Class type directly, so a raw Class
            // array is allocated, an unchecked conversion. It is sized to the set so that toArray
            // fills it in place.
            Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>[] deltaClasses = new Class[deltas.size()];
            // Element order in the array follows HashSet iteration, not the order of the upgrade
            // steps. Nothing passed to migrate is ordered by version.
            deltas.toArray(deltaClasses);
            for (Class daoClass : deltaClasses) {
                // One log line per DAO, in the same order as the array handed to migrate.
                DebugLogStub.log(TAG, "onUpgrade()---- " + daoClass.getName());
            }
            // Every changed DAO goes to MigrationHelper2 in a single call, together with the
            // database the framework opened. What happens to each table is decided inside that
            // helper.
            MigrationHelper2.migrate(db, deltaClasses);
        }
    }

    /**
     * Adds the change set of every single-version step from oldVersion up to 12. Case k calls the
     * deltaBetween methods from k-and-k+1 through 11-and-12, in rising order, then breaks. An
     * oldVersion of 12 or more, or below 1, matches no case and adds nothing. The caller's set is
     * changed in place and nothing is returned. Example: oldVersion 9 adds TbhObjDao, UnlockMapDao
     * and TipsTriggerDao, three classes.
     */
    private void upgradeTo12(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            // Starting at version 1 runs all eleven steps. Their union is twelve distinct classes:
            // MyGuess, Remark, SpotEntity, SpotArea, SpotGuide, Friends, PushFriends, Chat,
            // SeenBy, TbhObj, UnlockMap and TipsTrigger.
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 6:
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 7:
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 8:
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 9:
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            case 10:
                deltas.addAll(deltaBetween10And11());
                deltas.addAll(deltaBetween11And12());
                break;
            // The last step alone adds only TipsTriggerDao.
            case 11:
                deltas.addAll(deltaBetween11And12());
                break;
        }
    }

    /**
     * Follows the same pattern as upgradeTo12 but stops at the step from 10 to 11, so
     * TipsTriggerDao is never added on this path. Case k runs every step from k up to 11.
     * oldVersion 11 or more matches nothing.
     */
    private void upgradeTo11(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            // From version 1 the union is eleven classes: everything upgradeTo12 adds except
            // TipsTriggerDao.
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 6:
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 7:
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 8:
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 9:
                deltas.addAll(deltaBetween9And10());
                deltas.addAll(deltaBetween10And11());
                break;
            case 10:
                deltas.addAll(deltaBetween10And11());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 10, ending with the step that adds TbhObjDao. Example:
     * oldVersion 7 adds FriendsDao, then SeenByDao and ChatDao, then TbhObjDao, four classes.
     */
    private void upgradeTo10(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 6:
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 7:
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 8:
                deltas.addAll(deltaBetween8And9());
                deltas.addAll(deltaBetween9And10());
                break;
            case 9:
                deltas.addAll(deltaBetween9And10());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 9; the last step adds SeenByDao and ChatDao. From
     * version 4, ChatDao arrives in both the 4-to-5 and 8-to-9 steps but the set keeps it once.
     * The result is four classes: Friends, Chat, Remark and SeenBy.
     */
    private void upgradeTo9(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 6:
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 7:
                deltas.addAll(deltaBetween7And8());
                deltas.addAll(deltaBetween8And9());
                break;
            case 8:
                deltas.addAll(deltaBetween8And9());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 8. Example: oldVersion 5 adds RemarkDao, then
     * RemarkDao and FriendsDao, then FriendsDao again, which leaves two classes.
     */
    private void upgradeTo8(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                break;
            case 6:
                deltas.addAll(deltaBetween6And7());
                deltas.addAll(deltaBetween7And8());
                break;
            case 7:
                deltas.addAll(deltaBetween7And8());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 7. Starting at 6 adds just RemarkDao and FriendsDao.
     */
    private void upgradeTo7(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                deltas.addAll(deltaBetween6And7());
                break;
            case 6:
                deltas.addAll(deltaBetween6And7());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 6. From 3 this gives the six classes of the 3-to-4
     * step, plus ChatDao from 4 to 5; RemarkDao from 5 to 6 is already present. That makes seven
     * classes.
     */
    private void upgradeTo6(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                deltas.addAll(deltaBetween5And6());
                break;
            case 5:
                deltas.addAll(deltaBetween5And6());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 5; only starting versions 1 to 4 have a case.
     */
    private void upgradeTo5(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                deltas.addAll(deltaBetween4And5());
                break;
            case 4:
                deltas.addAll(deltaBetween4And5());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 4. From 2, the 2-to-3 set is contained in the 3-to-4
     * set, so the result is just the six classes of the 3-to-4 step.
     */
    private void upgradeTo4(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                deltas.addAll(deltaBetween3And4());
                break;
            case 3:
                deltas.addAll(deltaBetween3And4());
                break;
        }
    }

    /**
     * Adds every step from oldVersion up to 3. From 1 this yields MyGuessDao plus the five classes
     * of the 2-to-3 step.
     */
    private void upgradeTo3(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                deltas.addAll(deltaBetween2And3());
                break;
            case 2:
                deltas.addAll(deltaBetween2And3());
                break;
        }
    }

    /**
     * Only oldVersion 1 has a case, and it adds MyGuessDao. Any other starting version leaves the
     * caller's set untouched.
     */
    private void upgradeTo2(int oldVersion, Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas) {
        switch (oldVersion) {
            case 1:
                deltas.addAll(deltaBetween1And2());
                break;
        }
    }

    // Each deltaBetweenXAndY lists the DAOs whose tables changed from version X to version Y

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween1And2() {
        // Each call builds a new HashSet, so no returned set is ever shared between calls or
        // steps. This step is reached only when oldVersion is 1.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(MyGuessDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween2And3() {
        // Reached when oldVersion is 1 or 2 and newVersion is 3 or more. All five classes listed
        // here are named again in the 3-to-4 step.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(RemarkDao.class);
        deltas.add(SpotEntityDao.class);
        deltas.add(SpotAreaDao.class);
        deltas.add(SpotGuideDao.class);
        deltas.add(FriendsDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween3And4() {
        // Reached when oldVersion is at most 3 and newVersion at least 4. PushFriendsDao appears
        // in no other step.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(RemarkDao.class);
        deltas.add(SpotEntityDao.class);
        deltas.add(SpotAreaDao.class);
        deltas.add(SpotGuideDao.class);
        deltas.add(FriendsDao.class);
        deltas.add(PushFriendsDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween4And5() {
        // ChatDao first appears here and is named again in the 8-to-9 step. When a run covers both
        // steps, the caller's set holds a single entry for it.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(FriendsDao.class);
        deltas.add(ChatDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween5And6() {
        // RemarkDao is also named in the 2-to-3, 3-to-4 and 6-to-7 steps.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(RemarkDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween6And7() {
        // Reached when oldVersion is at most 6 and newVersion at least 7.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(RemarkDao.class);
        deltas.add(FriendsDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween7And8() {
        // FriendsDao is named in five steps: 2 to 3, 3 to 4, 4 to 5, 6 to 7 and this one.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(FriendsDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween8And9() {
        // SeenByDao appears only in this step.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(SeenByDao.class);
        deltas.add(ChatDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween9And10() {
        // Reached for any newVersion of 10 or more when oldVersion is at most 9.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(TbhObjDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween10And11() {
        // Called only from upgradeTo11 and upgradeTo12.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(UnlockMapDao.class);
        return deltas;
    }

    private Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltaBetween11And12() {
        // Called only from upgradeTo12, which handles the highest target version onUpgrade
        // supports.
        Set<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>> deltas = new HashSet<>();
        deltas.add(TipsTriggerDao.class);
        return deltas;
    }
}
