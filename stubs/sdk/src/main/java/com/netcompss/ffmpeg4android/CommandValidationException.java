// Stand-in for ffmpeg4android (com.netcompss): a command that cannot be run.
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
    public CommandValidationException(String message) {
        super(message);
    }
}
