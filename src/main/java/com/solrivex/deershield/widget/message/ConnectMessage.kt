package com.solrivex.deershield.widget.message

/** One line of the connecting screen's status list; a retry line gets the red tip. */
data class ConnectMessage(val title: String, val isRetry: Boolean = false)
