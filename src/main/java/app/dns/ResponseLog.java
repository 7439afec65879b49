package app.dns;

import i.f0.c.a;
import i.f0.d.m_2;
import i.f0.d.n_2;
import n.b.a.q4;
import n.b.a.s3;

public final class ResponseLog extends n_2 implements a {
    public final s3 request;

    public ResponseLog(s3 request) {
        super(0);
        this.request = request;
    }

    /**
     * The message is built from the request's question only when this is invoked.
     */
    @Override
    public Object invoke() {
        q4 question = this.request.j();
        m_2.d(question, "request.question");
        StringBuilder message = new StringBuilder("response a DNS local resolved=");
        message.append(question.E());
        return message.toString();
    }
}
