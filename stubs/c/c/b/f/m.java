package c.c.b.f;

import c.c.b.d.b_2;

/**
 * Stand-in (not the real SDK): the interstitial listener of the IronSource-style ad SDK that
 * c.c.b.C stands in for. a() ready, a(error) load failed, c() opened, b() closed, b(error) show
 * failed; d() and e() are not sent by the stand-in.
 */
public interface m {
    void a();

    void b();

    void c();

    void d();

    void e();

    void a(b_2 error);

    void b(b_2 error);
}
