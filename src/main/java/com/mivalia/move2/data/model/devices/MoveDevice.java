/*
 * Builds little-endian command frames for motion actuators and sends them over the mesh through
 * DataModelApi.sendData, then hands each reply to one pending callback. Replies come by two paths:
 * block replies arrive whole in parseBlockData, while stream replies are appended to rxStream by
 * assembleStreamData and delivered by parseStreamDataEnd, or delivered as null by
 * handleStreamDataTimeout. Each path holds at most one callback; registering replaces the previous
 * one and delivery clears it, so a caller that sends a second request on a path before the first
 * reply arrives loses the first callback. Some commands also switch on continuous LE scanning and
 * post a main-thread timeout that switches it off again unless stopScan has set mStop. A separate
 * main-thread runnable repeats a fixed wake frame to group 0 in bursts.
 */
package com.mivalia.move2.data.model.devices;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.csr.ixteno.DataModelApi;
import com.mivalia.move2.api.MeshLibraryManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class MoveDevice extends Device {

    public static final String TAG = "MoveDev";

    /**
     * Number of wake frames sent in the current burst. wakeBurst keeps sending while it is at most
     * 32, so a burst starting from 0 sends 33 frames. stopWakeBurst resets it to 0.
     */
    private int mBurstCount ;

    private static MoveDevice mSingleInstance = null;

    /**
     * First byte (the opcode) of the last stream frame handed to sendMeshFrame.
     */
    private byte lastStreamDataCommand = 0;

    /**
     * First byte (the opcode) of the last block frame handed to sendMeshFrame.
     */
    private byte lastBlockDataCommand = 0;

    /**
     * Value returned by DataModelApi.sendData for the most recent frame that was actually sent.
     */
    private int lastTxID;

    /**
     * handleStreamDataTimeout compares its txID with this value and ignores any timeout that does
     * not match.
     */
    private static final int STREAM_DATA_EXPECTED_MESSAGE = 0xD4;

    /**
     * Gap between wake frames. The first frame goes out one gap after setBurstMeshWake, so frame
     * 33 leaves at 33 × 357 = 11781 ms.
     */
    private static final int BURST_DURATION_MS = 357 ;

    /**
     * Used as the delay of pushDataWaitTimeOut by getStatus and moveToPositionOldMove.
     */
    private static final int ACK_TIME_WAIT_DURATION_MS = 2000; //allow two seconds for ACK of any individual command

    /**
     * Used as the delay of pushDataWaitTimeOut by setMoveTime and, on older SDKs,
     * removeAutomation.
     */
    private static final int ACK_AUTOMATION_TIME_WAIT_DURATION_MS = 35000; //allow enough time for the max-size response

    /**
     * Wall-clock milliseconds taken just before the echo request is sent; pingRemoteDevice's
     * callback subtracts it to get the round-trip time.
     */
    private long ts_echo_start = 0;

    /**
     * Set by stopScan and cleared by startScan. While it is true, pushDataWaitTimeOut leaves
     * scanning alone.
     */
    private boolean mStop;

    /**
     * Created lazily on the first call. The Handlers inside run on the main thread, so any thread
     * may create a MoveDevice (rows of the devices table are read into MoveDevice objects).
     */
    public static MoveDevice getInstance() {
        if (mSingleInstance == null) {
            mSingleInstance = new MoveDevice();
        }
        return mSingleInstance;
    }

    @Override
    public int getType() {
        return 5;
    }

    public interface moveGetStatusCallback {
        void onMoveResponse(int groupID, int position, int hsposition, int hsstatus, int vstatus, int tilt_position, int flags, int activity);
    }

    /**
     * Gets the group and the raw reply bytes. For stream requests the payload is null when the
     * stream times out, so implementations must check for null.
     */
    public interface moveResponseCallback extends Serializable {
        void onMoveResponse(int groupID, byte[] payload);
    }

    /**
     * Formats each byte as "0x%02x " with a trailing space. Formatter treats a negative byte as
     * unsigned, so {0x16, (byte)0xFF} gives "0x16 0xff ". An empty array gives "".
     */
    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        for(byte b : in) {
            builder.append(String.format("0x%02x ", b));
        }
        return builder.toString();
    }

    /**
     * One buffer shared by all groups. Chunks from different senders are appended in arrival order
     * until parseStreamDataEnd empties it.
     */
    private ByteArrayOutputStream rxStream = new ByteArrayOutputStream();

    private moveResponseCallback streamRspCallback = null;
    private moveResponseCallback blockRspCallback  = null;

    /**
     * Seconds since Monday 00:00 local time, 0..604799. For example, Tuesday 01:02:03 has
     * DAY_OF_WEEK 3, so dow = (3+5)%7 = 1, giving 3 + 120 + 3600 + 86400 = 90123.
     */
    private int getCurrentWeekTimeInSeconds() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK returns Sunday = 1, Monday = 2 etc; shift it so that Monday = 0
        int dow    = (c.get(Calendar.DAY_OF_WEEK)+5)%7;
        int hour   = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        return second + minute*60 + hour*3600 + dow*24*3600;
    }

    /**
     * Minutes since local midnight, 0..1439, which always fits in a short. For example, 13:05
     * gives 785.
     */
    public short getCurrentDayTimeInMinutes() {
        Calendar c = Calendar.getInstance();
        int hour   = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return (short)(minute + hour*60);
    }

    /* create a new buffer to hold a frame of max size len bytes */
    private ByteBuffer getFrameBuffer(int len) {
        // The frame later sent is the whole backing array, so it is always exactly len bytes.
        // Writing past len throws BufferOverflowException. Little-endian order makes putShort(300)
        // write 2C 01.
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb;
    }

    /* change the byte array to a little endian byte buffer */
    public ByteBuffer byteArrayToFrameBuffer(byte[] ba){
        // wrap shares the given array rather than copying it, and reads through the buffer use
        // little-endian order.
        ByteBuffer bb = ByteBuffer.wrap(ba);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb;
    }

    /* send the frame contained in a byte buffer :
            groupID        : destination group ID
            bb             : byte buffer with the frame contents
            isStream       : use the 'streaming' DataModelApi call to transmit the frame
     */
    private void sendMeshFrame(int groupID, ByteBuffer bb, boolean isStream) {

        // When the channel is not ready, the frame is dropped with no error. The last-command
        // fields and lastTxID keep their old values, and any callback the caller already
        // registered stays pending.
        if(MeshLibraryManager.getInstance().isChannelReady()) {
            // array() ignores the buffer position and returns the full backing array.
            byte[] ba = bb.array();

            /* keep track of the last block or stream cmd for purposes of timeouts/responses */
            if (isStream) {
                lastStreamDataCommand = ba[0];
            } else {
                lastBlockDataCommand = ba[0];
            }

            Log.d("TTT",String.format("sendMeshFrame : [%s] length %d",dumpCommand(ba[0]),ba.length));

            if (ba.length >= 1) {
                // isStream selects the streaming send. The callers here pair stream sends with
                // streamRspCallback and block sends with blockRspCallback.
                lastTxID = DataModelApi.sendData(groupID, ba, isStream);
            }
        }
    }

    /* send a single command byte as a mesh frame */
    private void sendSingleByteRequest(int groupID, byte reqByte, boolean isStream){
        // One-byte frame that holds only the opcode.
        ByteBuffer req = getFrameBuffer(1);
        req.put( reqByte);
        sendMeshFrame(groupID, req, isStream);
    }

    /* register function to be called when block response
    is received from group ID */
    private void setBlockResponseCallback(moveResponseCallback callback, int deviceID) {
        // Replaces any pending block callback; the replaced one is never called.
        blockRspCallback = callback;
    }

    /* hand a received block response to the registered callback */

    public void parseBlockData(int groupID,byte[] data){
        // An empty reply is ignored, and the pending callback keeps waiting.
        if (data.length == 0) {
            return;
        }

        if(blockRspCallback != null) {
            // Delivery is one-shot. The field is cleared after onMoveResponse returns, so a block
            // callback registered from inside onMoveResponse is cleared as well.
            blockRspCallback.onMoveResponse(groupID, data);
            blockRspCallback = null;
        }
    }

    /* write chunk of response data to the available rx stream buffer */
    public void assembleStreamData(int groupID, int txID, byte[] data) {
        try {
            // Appends the chunk in arrival order. ByteArrayOutputStream does not fail here; the
            // catch is there because OutputStream.write declares IOException.
            rxStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* register function to be called when stream response is received */
    private void setStreamResponseCallback(moveResponseCallback callback) {
        // Replaces any pending stream callback; the replaced one is never called. Passing null
        // clears it.
        streamRspCallback = callback;
    }

    /* dump the stream buffer and handle the response */
    public void parseStreamDataEnd(int groupID, int txID) {
        byte []arr;

        // toByteArray returns a copy, so the reset below does not change the array given to the
        // callback.
        arr = rxStream.toByteArray();
        // When nothing was collected, nothing is delivered and the callback stays pending.
        if (arr.length == 0) {
            return;
        }

        // With no callback registered, the assembled data is discarded by the reset below.
        if (streamRspCallback != null) {
            streamRspCallback.onMoveResponse(groupID, arr);
            streamRspCallback = null;
        }
        // Empties the buffer so the next stream starts from zero length.
        rxStream.reset();
    }

    /* stream data has timed out, stop listening. txID is the TIMEOUT's expected message: 0xD4 for a
       data stream */
    public void handleStreamDataTimeout(int groupID, int txID) {

        // Only a timeout whose txID is 0xD4 delivers a null payload. rxStream is not reset here,
        // so chunks already received stay in it until the next parseStreamDataEnd.
        if ( txID == STREAM_DATA_EXPECTED_MESSAGE ) {
            if (streamRspCallback != null) {
                streamRspCallback.onMoveResponse(groupID, null);
                streamRspCallback = null;
            }
        }
    }

    public void handleDataSent(int groupID, int txID) {


    }
    /******************** generic move management types and methods  ********************/

    public static String dumpAutomationType(byte automationType) {
        // The top two bits select the type. The & 0xFF stops sign extension: (byte)0xBF >> 6 alone
        // is -2, but masked it is 2, which gives "TEMP". 0x7F gives 1 ("SUN"), and anything from
        // 0xC0 up gives 3, which is invalid.
        switch ((automationType & 0xFF) >> 6) {
            case MoveDeviceConstants.AUTOMATION_TYPE_TIME : return "TIME";
            case MoveDeviceConstants.AUTOMATION_TYPE_SUN : return "SUN";
            case MoveDeviceConstants.AUTOMATION_TYPE_TEMP : return "TEMP";
        }
        return "INVALID AUTOMATION TYPE";
    }

    /**
     * For example, 7 h 30 min gives 450.
     */
    public int calcDayTimeInMinutes(int hours, int minutes){
        return minutes + hours*60;
    }

    /**
     * Bit 0 is Monday through bit 6 Sunday, and bit 7 is always 0. Only the lowest bit of each
     * argument counts, so 2 acts as 0. For example, mon=1 and fri=1 give 0x11.
     */
    public byte calcRecurringDaysBitMap(int mon, int tue, int wed,int thu, int fri, int sat, int sun){
        byte daybitmap = 0;
        daybitmap = (byte) (daybitmap | (mon & 0x1));
        daybitmap = (byte) (daybitmap | ((tue & 0x1)<<1));
        daybitmap = (byte) (daybitmap | ((wed & 0x1)<<2));
        daybitmap = (byte) (daybitmap | ((thu & 0x1)<<3));
        daybitmap = (byte) (daybitmap | ((fri & 0x1)<<4));
        daybitmap = (byte) (daybitmap | ((sat & 0x1)<<5));
        daybitmap = (byte) (daybitmap | ((sun & 0x1)<<6));

        return daybitmap;
    }

    public byte calcTempTriggerValue(int temp){

        /* Trigger value is offset by 30 */
        // Temperatures -30..225 map to 0..255, e.g. 20 gives 50. Values outside that range wrap
        // around.
        return (byte)(temp + 30);
    }

    /**
     * Compares signed bytes against the byte constants, so codes of 0x80 and above still match.
     * Any code not listed returns "MOVE_CMD unknown". sendMeshFrame uses this for its log line.
     */
    public String dumpCommand(byte cmd) {
        switch (cmd) {
            case MoveDeviceConstants.MOVE_CMD_GET_STATUS:
                return "MOVE_CMD_GET_STATUS";

            case MoveDeviceConstants.MOVE_CMD_MOVE_TO_POSITION:
                return "MOVE_CMD_MOVE_TO_POSITION";

            case MoveDeviceConstants.MOVE_CMD_ECHO_REQUEST:
                return "MOVE_CMD_ECHO_REQUEST";

            case MoveDeviceConstants.MOVE_CMD_ECHO_RESPONSE:
                return "MOVE_CMD_ECHO_RESPONSE";

            case MoveDeviceConstants.MOVE_CMD_SET_DEVICE_NAME:
                return "MOVE_CMD_SET_DEVICE_NAME";

            case MoveDeviceConstants.MOVE_CMD_GET_DEVICE_NAME:
                return "MOVE_CMD_GET_DEVICE_NAME";

            case MoveDeviceConstants.MOVE_CMD_SET_GROUP_PRESET_POS:
                return "MOVE_CMD_SET_GROUP_PRESET_POS";

            case MoveDeviceConstants.MOVE_CMD_GOTO_GROUP_PRESET:
                return "MOVE_CMD_GOTO_GROUP_PRESET";

            case MoveDeviceConstants.MOVE_CMD_SET_MESH_WAKE:
                return "MOVE_CMD_SET_MESH_WAKE";

            case MoveDeviceConstants.MOVE_CMD_MOVE_POSITION_ON_TIME:
                return "MOVE_CMD_MOVE_POSITION_ON_TIME";

            case MoveDeviceConstants.MOVE_CMD_CALIBRATE_OPEN:
                return "MOVE_CMD_CALIBRATE_OPEN";

            case MoveDeviceConstants.MOVE_CMD_CALIBRATE_CLOSE:
                return "MOVE_CMD_CALIBRATE_CLOSE";


            case MoveDeviceConstants.MOVE_CMD_GET_DEVICE_STATUS:
                return "MOVE_CMD_GET_DEVICE_STATUS";

            case MoveDeviceConstants.MOVE_CMD_STOP_TURNING:
                return "MOVE_CMD_STOP_TURNING";


            case MoveDeviceConstants.MOVE_AUT_GET_AUTOMATION_LIST:
                return "MOVE_AUT_GET_AUTOMATION_LIST";

            case MoveDeviceConstants.MOVE_AUT_SET_MOVE_TIME:
                return "MOVE_AUT_SET_MOVE_TIME";

            case MoveDeviceConstants.MOVE_AUT_GET_MOVE_TIME:
                return "MOVE_AUT_GET_MOVE_TIME";

            case MoveDeviceConstants.MOVE_AUT_SET_TIME_AUTOMATION:
                return "MOVE_AUT_SET_TIME_AUTOMATION";

            case MoveDeviceConstants.MOVE_AUT_GET_TIME_AUTOMATION:
                return "MOVE_AUT_GET_TIME_AUTOMATION";

            case MoveDeviceConstants.MOVE_AUT_SET_SENSOR_AUTOMATION:
                return "MOVE_AUT_SET_SENSOR_AUTOMATION";

            case MoveDeviceConstants.MOVE_AUT_GET_SENSOR_AUTOMATION:
                return "MOVE_AUT_GET_SENSOR_AUTOMATION";

            case MoveDeviceConstants.MOVE_AUT_REMOVE_AUTOMATION:
                return "MOVE_AUT_REMOVE_AUTOMATION";

        }

        return "MOVE_CMD unknown";
    }

    /**
     * Maps both status codes and response opcodes to text. Any other byte returns "UNKNOWN MOVE
     * STATUS".
     */
    public String dumpStatus(byte status) {
        switch (status) {

            case MoveDeviceConstants.MOVE_STATUS_OK:
                return "MOVE_STATUS_OK";

            case MoveDeviceConstants.MOVE_STATUS_INVALID_ID:
                return "MOVE_STATUS_INVALID_ID";

            case MoveDeviceConstants.MOVE_STATUS_NO_MEM:
                return "MOVE_STATUS_NO_MEM";

            case MoveDeviceConstants.MOVE_STATUS_NOT_TIMESYNCED:
                return "MOVE_STATUS_NOT_TIMESYNCED";

            case MoveDeviceConstants.MOVE_STATUS_REQ_INCOMPLETE:
                return "MOVE_STATUS_REQ_INCOMPLETE";

            case MoveDeviceConstants.MOVE_GET_STATUS_RSP:
                return "MOVE_GET_STATUS_RSP";

            case MoveDeviceConstants.MOVE_SET_POS_ACK:
                return "MOVE_SET_POS_ACK";

        }

        return "UNKNOWN MOVE STATUS";
    }

    /**
     * Block request. The remove-then-post pair restarts the 2 s scan timeout so that only one
     * instance is pending. This method does not start scanning itself.
     */
    public void getStatus(int groupID, moveResponseCallback callback) {
        setBlockResponseCallback(callback, groupID);
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_CMD_GET_STATUS, false);
        mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
        mPushDataHandler.postDelayed(pushDataWaitTimeOut,ACK_TIME_WAIT_DURATION_MS);
    }

    /**
     * Sent as a block frame with no callback and no timeout.
     */
    public void rebootDevice(int groupID) {
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_CMD_MOVE_REBOOT, false);
    }

    public void stopTurning(int groupID) {
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_CMD_STOP_TURNING, false);
    }

    /**
     * Two-byte block frame: opcode, then the position byte. No scan timeout is started.
     */
    public void moveToPosition(int groupID, byte newPosition, moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(2);
        req.put(MoveDeviceConstants.MOVE_CMD_MOVE_TO_POSITION);
        req.put(newPosition);

        setBlockResponseCallback(callback, groupID);
        sendMeshFrame(groupID, req, false);
    }

    /**
     * Six-byte frame: opcode, horizontal, vertical, tilt, a zero byte, then tilt compensation. For
     * example, tiltCompensation 70 becomes (70 & 0x3F) | 0xC0 = 0xC6. A non-null callback is
     * registered on both paths, so it can be called once from each.
     */
    public void moveToPositionOldMove(int groupID, int horizontalPosition, int verticalPosition,
                                      int tiltPosition, int tiltCompensation,
                                      moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(6);
        req.put(MoveDeviceConstants.MOVE_CMD_MOVE_TO_POSITION);
        req.put((byte)horizontalPosition);
        req.put((byte)verticalPosition);
        req.put((byte)tiltPosition);
        req.put((byte)0);
        // low 6 bits carry the tilt compensation, top 2 bits are always set
        req.put( (byte) (((tiltCompensation) & 0x3F)|0xC0) );

        // A null callback leaves the stream path untouched but still clears any pending block
        // callback at the next step.
        if ( callback != null ) {
            setStreamResponseCallback(callback);
        }

        setBlockResponseCallback(callback, groupID);
        sendMeshFrame(groupID, req, false);
        mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
        mPushDataHandler.postDelayed(pushDataWaitTimeOut,ACK_TIME_WAIT_DURATION_MS);
    }

    /**
     * Two-byte block frame: opcode, then the direction byte. No reply is awaited.
     */
    public void calibrateOpen(int groupID, boolean clockwise) {
        ByteBuffer req = getFrameBuffer(2);
        req.put(MoveDeviceConstants.MOVE_CMD_CALIBRATE_OPEN);
        if (clockwise) {
            req.put(MoveDeviceConstants.CALIBRATE_CLOCKWIZE);
        } else {
            req.put(MoveDeviceConstants.CALIBRATE_COUNTER_CLOCKWIZE);
        }

        sendMeshFrame(groupID, req, false);
    }

    public void calibrateClose(int groupID, boolean clockwise){
        ByteBuffer req = getFrameBuffer(2);
        req.put(MoveDeviceConstants.MOVE_CMD_CALIBRATE_CLOSE);
        if (clockwise) {
            req.put(MoveDeviceConstants.CALIBRATE_CLOCKWIZE);
        } else {
            req.put(MoveDeviceConstants.CALIBRATE_COUNTER_CLOCKWIZE);
        }

        sendMeshFrame(groupID, req, false);
    }

    /**
     * Frame: opcode, length byte, then the first length bytes of name.getBytes(). For example,
     * "Kitchen" gives 41 07 followed by 7 bytes, 9 bytes in all. A null name throws.
     */
    public void setDeviceName(int groupID, String name, moveResponseCallback callback) {
        int length = name.length();

        // cap the group name length
        if(length > MoveDeviceConstants.MOVE_DEVICE_NAME_MAX_LEN) {
            length = MoveDeviceConstants.MOVE_DEVICE_NAME_MAX_LEN;
        }

        ByteBuffer req = getFrameBuffer(2 + length);
        req.put(MoveDeviceConstants.MOVE_CMD_SET_DEVICE_NAME);
        req.put( (byte) length);
        req.put(name.getBytes(), 0, length);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }


    /**
     * One-byte stream request; the reply goes to the stream callback.
     */
    public void getDeviceName(int groupID, moveResponseCallback callback) {
        setStreamResponseCallback(callback);
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_CMD_GET_DEVICE_NAME, true);
    }

    /**
     * Four-byte stream frame. Each int is cut to its low 8 bits.
     */
    public void setGroupPresetPosition(int groupID, int preset, int position, int tilt,
                                       moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(4);
        req.put(MoveDeviceConstants.MOVE_CMD_SET_GROUP_PRESET_POS);
        req.put((byte)preset);
        req.put((byte)position);
        req.put((byte)tilt);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * Three-byte stream frame: opcode, device ID, preset, each cut to 8 bits.
     */
    public void gotoGroupPreset(int groupID, int deviceID, int preset, moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(3);
        req.put(MoveDeviceConstants.MOVE_CMD_GOTO_GROUP_PRESET);
        req.put(  (byte)deviceID   );
        req.put(  (byte)preset     );

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * Six-byte frame: opcode, mode, wakeTime as a little-endian 16-bit value (300 becomes 2C 01),
     * maxHops, then the position byte.
     */
    public void setMeshWake(int groupID,int mode,int wakeTime, int maxHops, int hS_vS_Tilt_Pos,
                            moveResponseCallback callback) {

        ByteBuffer req = getFrameBuffer(6);
        req.put(MoveDeviceConstants.MOVE_CMD_SET_MESH_WAKE);
        req.put((byte)mode);
        req.putShort((short) wakeTime);
        req.put((byte)maxHops);
        req.put((byte)hS_vS_Tilt_Pos);

        // Group 0 goes out as a block frame; any other group is streamed.
        boolean stream = groupID != 0;

        // A null callback keeps whatever stream callback is already pending.
        if ( callback != null ) {
            setStreamResponseCallback(callback);
        }

        sendMeshFrame(groupID, req, stream);
    }

    /**
     * The first frame leaves one BURST_DURATION_MS later. mBurstCount is not reset here, and
     * calling this during a running burst posts a second chain that shares the same count.
     */
    public void setBurstMeshWake() {
        mWakeBurstHandler.postDelayed(wakeBurst, BURST_DURATION_MS);
    }

    public void stopWakeBurst() {
        mBurstCount = 0;
        mWakeBurstHandler.removeCallbacks(wakeBurst);
    }

    /**
     * Tied to the main looper, so wakeBurst runs on the main thread whichever thread schedules it.
     */
    private Handler mWakeBurstHandler = new Handler(Looper.getMainLooper());
    //sends a burst of messages to wake a device
    private Runnable wakeBurst = new Runnable(){
        @Override
        public void run() {
            // Counts 0..32 each send the fixed frame to group 0 and reschedule. Frames dropped
            // because the channel was not ready still count. At 33, stopWakeBurst resets the count
            // so the next burst starts fresh.
            if (mBurstCount <= 32) {
                ByteBuffer req = getFrameBuffer(6);
                req.put(MoveDeviceConstants.MOVE_CMD_SET_MESH_WAKE);
                req.put((byte)0x64);
                req.putShort((short)(0xB4));
                req.put((byte) 0x04);
                req.put((byte)0xFF);

                sendMeshFrame(0, req, false);
                mBurstCount++;
                mWakeBurstHandler.postDelayed(wakeBurst, BURST_DURATION_MS);
            } else {
                stopWakeBurst();
            }

        }
    };

    /**
     * Eight-byte stream frame: opcode, timeForMove as a little-endian 32-bit int, then horizontal
     * split, vertical split and tilt bytes.
     */
    public void movePositionOnTime(int groupID, int timeForMove, int horizontalSplitPositions,
                                   int verticalSplitPositions, int tiltPosition, moveResponseCallback callback) {

        ByteBuffer req = getFrameBuffer(8);
        req.put(MoveDeviceConstants.MOVE_CMD_MOVE_POSITION_ON_TIME);
        req.putInt(timeForMove);
        req.put((byte)horizontalSplitPositions);
        req.put((byte)verticalSplitPositions);
        req.put((byte)tiltPosition);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * One-byte stream request. clearAllAutomations reads the reply as status, count, then one
     * index per byte.
     */
    public void getAutomationList(int groupID, moveResponseCallback callback) {
        setStreamResponseCallback(callback);
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_AUT_GET_AUTOMATION_LIST, true);
    }

    /**
     * Starts scanning, and a 35 s timeout turns it off again unless stopScan runs first. Five-byte
     * frame: opcode, then a little-endian 32-bit week time.
     */
    public void setMoveTime(int groupID, int pastWeekTimeInSeconds, moveResponseCallback callback) {
        startScan();
        mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
        mPushDataHandler.postDelayed(pushDataWaitTimeOut,ACK_AUTOMATION_TIME_WAIT_DURATION_MS);
        ByteBuffer req = getFrameBuffer(5);
        req.put(MoveDeviceConstants.MOVE_AUT_SET_MOVE_TIME);

        // if no time was specified, use the current week time
        if (pastWeekTimeInSeconds <= 0) {
            pastWeekTimeInSeconds = getCurrentWeekTimeInSeconds();
        }

        req.putInt(pastWeekTimeInSeconds);

        // For group 0 the frame goes out as a block frame, and the callback is neither registered
        // nor called.
        boolean stream = (groupID == 0) ? false : true;

        if ( stream ) {
            setStreamResponseCallback(callback);
        }

        sendMeshFrame(groupID, req, stream);
    }


    public void getMoveTime(int groupID, moveResponseCallback callback) {
        setStreamResponseCallback(callback);
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_AUT_GET_MOVE_TIME, true);
    }

    /**
     * Seven-byte stream frame: opcode, index, trigger minutes as little-endian 16 bits (450
     * becomes C2 01), days bitmap (see calcRecurringDaysBitMap), trigger type, target position.
     */
    public void setTimeAutomation(int groupID, int index, int timeToTriggerMinutes,
                                  int daysRepeated, int triggerType,
                                  int targetArcPosition ,moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(7);
        req.put(MoveDeviceConstants.MOVE_AUT_SET_TIME_AUTOMATION);
        req.put((byte) index);
        req.putShort((short) timeToTriggerMinutes);
        req.put((byte)daysRepeated);
        req.put((byte)triggerType);
        req.put((byte)targetArcPosition);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * Two-byte stream request: opcode, index.
     */
    public void getTimeAutomation(int groupID, int index, moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(2);
        req.put(MoveDeviceConstants.MOVE_AUT_GET_TIME_AUTOMATION);
        req.put((byte) index);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * Thirteen-byte stream frame, in order: opcode, index, trigger minutes (16-bit), days, trigger
     * type, trigger value, target position, duration, after-time (16-bit), before-time (8-bit),
     * flags. Every field without a 16-bit width keeps only its low 8 bits.
     */
    public void setSensorAutomation(int groupID, int index, int timeToTriggerMinutes,
                                    int daysRepeated, int triggerType, int timeTriggerTypeValue,
                                    int targetArcPosition, int duration,int afterDayTimeInMinutes,
                                    int beforeDayTimeInMinutes, int sensorFlags, moveResponseCallback callback) {

        ByteBuffer req = getFrameBuffer(13);
        req.put(MoveDeviceConstants.MOVE_AUT_SET_SENSOR_AUTOMATION);
        req.put((byte) index);
        req.putShort((short)timeToTriggerMinutes);
        req.put((byte)daysRepeated);
        req.put((byte)triggerType);
        req.put((byte)timeTriggerTypeValue);
        req.put((byte)targetArcPosition);
        req.put((byte) duration);
        req.putShort((short)afterDayTimeInMinutes);
        req.put((byte)beforeDayTimeInMinutes);
        req.put((byte)sensorFlags);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * Two-byte stream request: opcode, index.
     */
    public void getSensorAutomation(int groupID, int index, moveResponseCallback callback) {
        ByteBuffer req = getFrameBuffer(2);
        req.put(MoveDeviceConstants.MOVE_AUT_GET_SENSOR_AUTOMATION);
        req.put((byte)index);

        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    public void removeAutomation(int groupID, int index, moveResponseCallback callback) {
        // Only on SDK levels up to N does this start scanning and the 35 s scan timeout; on newer
        // levels scanning is not touched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
        {
            startScan();
            mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
            mPushDataHandler.postDelayed(pushDataWaitTimeOut,ACK_AUTOMATION_TIME_WAIT_DURATION_MS);
        }
        ByteBuffer req = getFrameBuffer(2);
        req.put(MoveDeviceConstants.MOVE_AUT_REMOVE_AUTOMATION);
        req.put((byte)index);

        // A null callback, as clearAllAutomations passes, clears any pending stream callback.
        setStreamResponseCallback(callback);
        sendMeshFrame(groupID, req, true);
    }

    /**
     * Asks for the automation list, then removes each listed index from inside the reply callback.
     */
    public void clearAllAutomations(final int groupID) {
        moveResponseCallback callback = new moveResponseCallback() {
            @Override
            public void onMoveResponse(int groupID, byte[] data) {
                // A null payload means the list request timed out. Nothing is removed.
                if (data == null) {
                    /* Timeout */
                    return;
                }
                if (data.length < 2 || data[0] != MoveDeviceConstants.MOVE_STATUS_OK) {
                    /* status not OK */
                    return;
                }

                // The count is limited by the bytes present: {0, 3, 4, 7} gives min(3, 2) = 2,
                // removing indices 4 and 7. data[1] is signed, so a count byte of 0x80 or more
                // reads negative and nothing is removed.
                int nActiveAutomations = Math.min(data[1], data.length - 2);
                for (int ii = 0; ii < nActiveAutomations; ii++) {
                    byte index = data[ii+2];
                    removeAutomation(groupID, index, null);
                    try {
                        // Blocks whichever thread delivered the stream reply for 2 s after each
                        // removal.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        setStreamResponseCallback(callback);
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_AUT_GET_AUTOMATION_LIST, true);
    }

    public void pingRemoteDevice(final int groupID) {
        // parseBlockData drops empty replies, so payload[0] always exists here.
        moveResponseCallback callback = new moveResponseCallback() {

            @Override
            public void onMoveResponse(int groupID, byte[] payload) {
                if( payload[0] == MoveDeviceConstants.MOVE_CMD_ECHO_RESPONSE ) {
                    long rtt = System.currentTimeMillis() - ts_echo_start;

                }
            }
        };
        // The callback is registered before the timestamp and the send, so it is in place before
        // any reply can come back.
        setBlockResponseCallback(callback, groupID);
        ts_echo_start = System.currentTimeMillis();
        sendSingleByteRequest(groupID, MoveDeviceConstants.MOVE_CMD_ECHO_REQUEST, false);
    }

    /**
     * Main-looper handler for the scan timeout. Every poster removes pushDataWaitTimeOut before
     * posting, so those calls leave at most one pending.
     */
    private Handler mPushDataHandler = new Handler(Looper.getMainLooper());
    private Runnable pushDataWaitTimeOut = new Runnable(){
        @Override
        public void run() {
            // After stopScan, scanning is already off and this timeout does nothing.
            if(!mStop)
            {
                MeshLibraryManager.getInstance().continuousLeScan(false);
            }
        }
    };

    /**
     * Clears mStop so that the next pushDataWaitTimeOut can switch scanning off again.
     */
    public void startScan()
    {
        mStop = false;
        MeshLibraryManager.getInstance().continuousLeScan(true);
    }

    /**
     * Cancels the pending timeout and switches scanning off at once. mStop also stops a timeout
     * already in progress from acting.
     */
    public void stopScan(){
        mStop = true;
        mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
        MeshLibraryManager.getInstance().continuousLeScan(false);
    }

}
