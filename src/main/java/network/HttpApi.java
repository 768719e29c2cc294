package network;

import F7.l_2;
import F7.o_2;
import F7.q_2;
import F7.r_2;
import F7.w_2;
import F7.y_2;

import java.util.Map;

import D7.b_2;

import l7.C_2;
import l7.E_2;

/**
 * get and getUncached differ only by the extra annotation. AccountRepository uses getUncached for
 * streams and get for strings.
 */
public interface HttpApi {
    @l_2
    @o_2
    b_2<E_2> post(@y_2 String url, @r_2 Map<String, C_2> parts, @q_2 l7.y_2.c_2 part);

    @F7.f_2
    b_2<E_2> get(@y_2 String url);

    @F7.f_2
    @w_2
    b_2<E_2> getUncached(@y_2 String url);
}
