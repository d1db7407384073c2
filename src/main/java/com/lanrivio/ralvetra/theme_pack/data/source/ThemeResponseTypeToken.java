/*
 * Captures the generic type of a BaseResponse holding a ThemeResponse list, so Gson can
 * deserialize it.
 */
package com.lanrivio.ralvetra.theme_pack.data.source;

import com.lanrivio.ralvetra.base.model.BaseResponse;
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ThemeResponseTypeToken extends TypeToken<BaseResponse<List<? extends ThemeResponse>>> {
    ThemeResponseTypeToken() {}
}
