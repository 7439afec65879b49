package core.vpn.engine.store

import app.analysis.AnalysisRepository

/** The session's analytics store: making it starts AnalysisRepository and its upload loop. */
class SessionStore {
    init {
        AnalysisRepository.holder.getInstance()
    }

    companion object {
        @JvmField
        var instance: SessionStore? = null
    }
}
