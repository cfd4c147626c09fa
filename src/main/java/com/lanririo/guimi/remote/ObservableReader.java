/*
 * Wraps another Reader and, on the three-argument read, passes each chunk of text actually read to
 * every ReaderListener in readerListeners. The other methods, including read(char[]) and
 * single-character read, delegate straight to the wrapped reader and notify no one.
 */
package com.lanririo.guimi.remote;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

/**
 * reader类，把读到的内容通知给监听者
 */
public class ObservableReader extends Reader{

	Reader reader;
	List readerListeners;
	@Override
	public int read(char[] buffer, int off, int len) throws IOException {
		int read=reader.read(buffer,off,len);
		// At end of stream (-1) or on a zero-length read, no listener is notified.
		if(read>0){
			String  readString=new String(buffer,off,read);
			ReaderListener[] listeners=null;
			// Copies the listeners while holding the list's lock, so they run without that lock
			// and may add or remove listeners while being called.
			synchronized (readerListeners) {
				listeners=new ReaderListener[readerListeners.size()];
				readerListeners.toArray(listeners);
			}
			for(int i=0;i<listeners.length;i++){
				listeners[i].onRead(readString);
			}
			
		}
		return read;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public int read() throws IOException {
		return reader.read();
	}

	@Override
	public int read(char[] c) throws IOException {
		return reader.read(c);
	}

	@Override
	public long skip(long n) throws IOException {
		return reader.skip(n);
	}

	@Override
	public boolean ready() throws IOException {
		return reader.ready();
	}

	@Override
	public boolean markSupported() {
		return reader.markSupported();
	}

	@Override
	public void mark(int readLimit) throws IOException {
		reader.mark(readLimit);
	}

	@Override
	public void reset() throws IOException {
		reader.reset();
	}

}
