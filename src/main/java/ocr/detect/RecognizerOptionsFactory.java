/*
 * Supplies an event through zza, built from the recognizer type and the stored zzou options. Both
 * fields are final, so every call builds a new event with the same content.
 */
package ocr.detect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzot;
import com.google.android.gms.internal.mlkit_vision_text_common.zzou;
import com.google.android.gms.internal.mlkit_vision_text_common.zzow;
import com.google.android.gms.internal.mlkit_vision_text_common.zzru;
import com.google.android.gms.internal.mlkit_vision_text_common.zztr;
import com.google.android.gms.internal.mlkit_vision_text_common.zzub;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuf;

/**
 * Supplies an event built from the recognizer type and the given options.
 */
public final class RecognizerOptionsFactory implements zzub {

  public final boolean isThick;
  public final zzou options;

  public RecognizerOptionsFactory(boolean isThick, zzou options) {
    this.isThick = isThick;
    this.options = options;
  }

  @Override
  public final zztr zza() {
    zzow builderSupplier = new zzow();
    // isThick selects TYPE_THICK; false selects TYPE_THIN.
    final zzot type = isThick ? zzot.TYPE_THICK : zzot.TYPE_THIN;
    zzou options1 = options;

    builderSupplier.e(type);
    zzru optionsBuilder = new zzru();
    // The stored options are wrapped in a zzru builder before being attached, rather than being
    // set on the outer builder directly.
    optionsBuilder.b(options1);
    builderSupplier.g(optionsBuilder.c());

    return zzuf.c(builderSupplier);
  }
}
