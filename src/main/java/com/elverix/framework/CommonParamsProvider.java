package com.elverix.framework;

import java.util.Map;

/**
 * Supplies the parameters sent with every signed request.
 */
public interface CommonParamsProvider {
    Map<String, String> getCommonParams();
}
