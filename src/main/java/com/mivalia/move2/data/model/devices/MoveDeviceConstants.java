/*
 * Fixed protocol values used by MoveDevice. Opcodes go in the first byte of each frame. Status and
 * response codes are matched by dumpStatus and by the reply check in clearAllAutomations.
 * Automation types are compared with the top two bits of a type byte, and direction bytes are the
 * second byte of the calibrate frames. The class only holds constants and cannot be instantiated.
 */
package com.mivalia.move2.data.model.devices;

public final class MoveDeviceConstants {
    /******************** Motion Actuator Mesh Model specific types and methods  ********************/

    // Device Appearances.
    public static final int MOVE_1_APPEARANCE = 4192;
    public static final int MOVE_2_APPEARANCE = 4352;

    /******************** move constants ********************/

    public static final byte FULLY_OPEN   = 0x00;
    /**
     * The cast is needed because 0xFF is outside the signed byte range; the stored value is -1.
     */
    public static final byte FULLY_CLOSED = (byte) 0xFF;

    // horizontal and vertical split positions
    public static final int  MOVE_HORIZONTAL         = 0x01;
    public static final int  MOVE_HORIZONTAL_TILT    = 0x02;
    public static final int  MOVE_VERTICAL_TILT      = 0x03;
    public static final int  MOVE_VERTICAL_CENTRE    = 0x04;
    public static final int  MOVE_VERTICAL_SPLIT     = 0x05;
    public static final int  MOVE_VERTICAL_LEFT      = 0x06;
    public static final int  MOVE_VERTICAL_RIGHT     = 0x07;


    /**
     * Written as the second byte of the calibrate-open and calibrate-close frames.
     */
    public static final byte CALIBRATE_CLOCKWIZE = 0x23;
    public static final byte CALIBRATE_COUNTER_CLOCKWIZE = 0x24;

    // Automation types
    public static final byte AUTOMATION_TYPE_TIME = 0;
    /**
     * dumpAutomationType compares these with (byte & 0xFF) >> 6, so only 0..2 are valid and 3
     * reports as invalid.
     */
    public static final byte AUTOMATION_TYPE_SUN  = 1;
    public static final byte AUTOMATION_TYPE_TEMP = 2;

    /**
     * The top two bits of each equal a type value (0, 1, 2), and the low six bits are all set; for
     * example, 0x7F is binary 01 111111.
     */
    public static final byte ALLOC_TIME_AUTOMATION = 0x3F;
    public static final byte ALLOC_SUN_AUTOMATION  = 0x7F;
    public static final byte ALLOC_TEMP_AUTOMATION = (byte) 0xBF;

    /******************** generic move types and methods  ********************/

    public static final byte MOVE_AUT_GET_AUTOMATION_LIST       = 0x50;
    public static final byte MOVE_AUT_GET_MOVE_TIME             = 0x52;
    public static final byte MOVE_AUT_SET_TIME_AUTOMATION       = 0x55;
    public static final byte MOVE_AUT_GET_TIME_AUTOMATION       = 0x56;
    public static final byte MOVE_AUT_SET_SENSOR_AUTOMATION     = 0x57;
    public static final byte MOVE_AUT_GET_SENSOR_AUTOMATION     = 0x58;
    public static final byte MOVE_AUT_REMOVE_AUTOMATION         = 0x59;


    /*********************  Commands ***********************************/

    public static final byte MOVE_CMD_GET_DEVICE_STATUS         = 0x40;
    public static final byte MOVE_CMD_STOP_TURNING              = 0x21;
    /**
     * Values of 0x80 and above need a byte cast and are stored as negative numbers, which
     * dumpCommand's byte switch still matches.
     */
    public static final byte MOVE_CMD_ECHO_REQUEST              = (byte) 0xE0;
    public static final byte MOVE_CMD_ECHO_RESPONSE             = (byte) 0xE1;
    public static final byte MOVE_CMD_SET_DEVICE_NAME           = 0x41;
    public static final byte MOVE_CMD_GET_DEVICE_NAME           = 0x42;
    public static final byte MOVE_CMD_SET_GROUP_PRESET_POS      = 0x43;
    public static final byte MOVE_CMD_GOTO_GROUP_PRESET         = 0x44;
    public static final byte MOVE_CMD_SET_MESH_WAKE             = 0x45;
    public static final byte MOVE_CMD_MOVE_POSITION_ON_TIME     = 0x46;

    public static final byte MOVE_AUT_SET_MOVE_TIME             = 0x51;

    public static final byte MOVE_CMD_MOVE_TO_POSITION          = 0x22;

    public static final byte MOVE_CMD_MOVE_REBOOT               = 0x29;
    public static final byte MOVE_CMD_GET_STATUS                = 0x16;
    public static final byte MOVE_CMD_CALIBRATE_OPEN            = 0x70;
    public static final byte MOVE_CMD_CALIBRATE_CLOSE           = 0x72;

    /* returned status of most recent move command */
    public final static byte MOVE_STATUS_OK                 = 0x00;
    public final static byte MOVE_STATUS_INVALID_ID         = 0x01;
    public final static byte MOVE_STATUS_NO_MEM             = 0x02;
    public final static byte MOVE_STATUS_NOT_TIMESYNCED     = 0x03;
    public final static byte MOVE_STATUS_REQ_INCOMPLETE     = 0x04;
    /**
     * Each of these two equals a command opcode with bit 7 set: 0x16 | 0x80 = 0x96 and 0x22 | 0x80
     * = 0xA2.
     */
    public final static byte MOVE_GET_STATUS_RSP            = (byte) 0x96;
    public final static byte MOVE_SET_POS_ACK               = (byte) 0xA2;


    /**
     * setDeviceName caps the name at this many bytes, so the length always fits in its one length
     * byte.
     */
    public static final byte MOVE_DEVICE_NAME_MAX_LEN                = 20;

    /**
     * Private so that no instance can be created.
     */
    private MoveDeviceConstants() {}

}
