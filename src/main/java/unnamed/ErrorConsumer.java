/*
 * Logs a stream error's message through AppHelper.logDebug; a null message becomes the text
 * "null".
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class ErrorConsumer<T> implements Consumer<Throwable> {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public final void accept(Throwable ex) {
        AppHelper.INSTANCE.logDebug(String.valueOf(ex.getMessage()));
    }
}
