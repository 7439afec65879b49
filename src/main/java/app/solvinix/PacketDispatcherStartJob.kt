package app.solvinix

private object PacketDispatcherStartJob {
    suspend inline fun PacketDispatcher.execute() {
        try {
            looper()
        } catch (err: Exception) {
            loge(tag, err)
        }
    }
}
