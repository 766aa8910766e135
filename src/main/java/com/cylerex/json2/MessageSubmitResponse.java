package com.cylerex.json2;

import com.cylerex.json.SendGiftResponse;

/**
 * Reply to chatsendV2. It is the message-send reply that a gift also gets: result (1 stored, 2
 * refused), the server's msgid and datetime.
 */
public class MessageSubmitResponse extends SendGiftResponse implements FcsCommand {

    @Override
    public String getString() {
        // The fields and parsing come from SendGiftResponse; only the log text and op code differ.
        return "cmd:MessageSubmitResponse," + "result:" + getResult() + ",msgid:" + getMsgid();
    }

    @Override
    public String getOptCode() {
        return Message_Submit_Request_OPT_CODE;
    }
}
