/*
 * Holds one shared ChatRepository, created on first access and reused afterwards.
 */
package bewe.sfgq.fuge.prjj.data.repository

object RepositoryFactory {

    val chatRepository by lazy { ChatRepository() }
}
