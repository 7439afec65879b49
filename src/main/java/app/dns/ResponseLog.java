/*
 * Builds a log line from a held DNS request message by appending the numeric type of its question
 * record, for instance 1 for an A query or 28 for AAAA in dnsjava's type codes. A null question
 * fails the not-null check when the message is built.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.xbill.DNS.Record;
import org.xbill.DNS.Message;

public final class ResponseLog extends Lambda implements Function0 {
    public final Message request;

    public ResponseLog(Message request) {
        super(0);
        this.request = request;
    }

    @Override
    public Object invoke() {
        Record question = this.request.getQuestion();
        Intrinsics.checkNotNullExpressionValue(question, "request.question");
        StringBuilder message = new StringBuilder("response a DNS local resolved=");
        message.append(question.getType());
        return message.toString();
    }
}
