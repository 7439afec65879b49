package core.vpn.engine.event

import app.analysis.AnalysisRepository
import app.analysis.BuryingPoint
import app.analysis.ConnectApiAction
import app.analysis.ConnectStrategyAction
import app.analysis.LogSdkInitCount
import app.analysis.ReportUserStop
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** The scope of the SDK's analytics events: BuryingPoint's, on its one analytics thread. */
object EventScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = BuryingPoint.instance.coroutineContext
}

/** Stores the "sdkInitCount" record (uploaded to /act). */
suspend fun reportInstall() {
    LogSdkInitCount(AnalysisRepository.holder.getInstance(), null).invokeSuspend(Unit)
}

/** The connect-start record's "a": 0 for a connect, 1 for a change of server. */
suspend fun reportConnectStart(type: Int) {
    ConnectApiAction(type, null).invokeSuspend(Unit)
}

/** The connect-start record's "p": the connect strategy's type. */
suspend fun reportConnectStrategy(type: Int) {
    ConnectStrategyAction(type, null).invokeSuspend(Unit)
}

/** The disconnect record's status 0: the user stopped the VPN. */
suspend fun reportDisconnect() {
    ReportUserStop(null).invokeSuspend(Unit)
}
