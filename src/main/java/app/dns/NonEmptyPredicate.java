package app.dns;

import i.f0.c.l_2;
import i.f0.d.m_2;
import i.f0.d.n_2;

public final class NonEmptyPredicate extends n_2 implements l_2 {
    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    public NonEmptyPredicate() {
        super(1);
    }

    @Override
    public Object e(Object value) {
        String text = (String) value;
        m_2.e(text, "it");
        // True for any text of length 1 or more; a single space counts.
        return text.length() > 0;
    }
}
