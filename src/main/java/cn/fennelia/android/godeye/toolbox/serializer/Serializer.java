/*
 * Converts model objects to strings and reads typed objects back from a Reader.
 */
package cn.fennelia.android.godeye.toolbox.serializer;

import java.io.Reader;

public interface Serializer {
    String serialize(Object model);

    <T> T deserialize(Reader fileReader, Class<T> cls);
}
