package app.streamio;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;
import okio.Okio;
import okio.Source;

/**
 * Every method only forwards to okio.Okio, so null input, closed streams and thrown errors behave
 * as those calls do.
 */
public abstract class StreamAdaptersKt {
   public static final Source toSource(InputStream stream) {
      return Okio.source(stream);
   }

   /**
    * Declared IOException comes from the forwarded call and is passed on unchanged.
    */
   public static final Sink toSocket(java.net.Socket socket) throws IOException {
      return Okio.sink(socket);
   }

   public static final BufferedSink toBufferedSink(Sink sink) {
      return Okio.buffer(sink);
   }

   public static final BufferedSource toBufferedSource(Source source) {
      return Okio.buffer(source);
   }
}
