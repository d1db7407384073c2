package migration

/**
 * DAO of the `ads` table; AdDaoImpl holds its insert, update and delete statements.
 */
interface AdDao
