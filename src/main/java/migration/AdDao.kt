package migration

/**
 * DAO of the `ads` table; AdDaoImpl holds its insert, update and delete statements.
 */
interface AdDao {
    fun insert(ad: AdEntity)

    fun update(ad: AdEntity): Int

    fun delete(ad: AdEntity): Int
}
