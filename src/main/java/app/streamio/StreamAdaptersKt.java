package app.streamio;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;
import okio.Socket;
import okio.Source;

/**
 * Every method only forwards to SelectRoleFragment or StringUtil, so null input, closed streams
 * and thrown errors behave as those calls do.
 */
public abstract class StreamAdaptersKt {
   public static final Source toSource(InputStream stream) {
      return SelectRoleFragment.toSource(stream);
   }

   /**
    * Declared IOException comes from the forwarded call and is passed on unchanged.
    */
   public static final Socket toSocket(java.net.Socket socket) throws IOException {
      return SelectRoleFragment.toSocket(socket);
   }

   public static final BufferedSink toBufferedSink(Sink sink) {
      return StringUtil.toBufferedSink(sink);
   }

   public static final BufferedSource toBufferedSource(Source source) {
      return StringUtil.toBufferedSource(source);
   }
}
