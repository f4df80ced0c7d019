/*
 * Part of the stand-in for the com.csr.ixteno Bluetooth-mesh SDK (not available here). Stands in for
 * the devices of a mesh, which are not rebuilt: each simulated device keeps its own state in memory
 * and computes its answers from it. MeshService owns them, addresses them and carries their answers.
 *
 * Devices (UUID, appearance, short name, auth code, models):
 *   Move blind   00000000-0000-4000-8000-000000000001  4352 (MOVE_2) "Move"      none  DATA
 *   light        00000000-0000-4000-8000-000000000002  0x1040  "Light"           none  POWER, LIGHT
 *   temperature  00000000-0000-4000-8000-000000000003  0x10C0  "Sensor"          none  SENSOR, ACTUATOR
 *   door lock    00000000-0000-4000-8000-000000000004  0x11C0  "Lock"     0123456789ABCDEF  SENSOR
 *   remote       00000000-0000-4000-8000-000000000005  0x1140  "Remote"   1122334455667788  DATA
 *   gateway      00000000-0000-4000-8000-000000000006  0x1180  "csrmeshgw"       none  DATA, at localhost:8080
 *   Move blind   00000000-0000-4000-8000-000000000007  4352 (MOVE_2) "Move"      none  DATA
 * Model numbers are bit positions of the MODEL_LOW bitmap: POWER 1, LIGHT 2, SENSOR 3, ACTUATOR 4,
 * DATA 5. Each device has four group slots, shared by its models.
 */
package com.csr.ixteno;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class SimulatedDevice {

    static final int MODEL_POWER = 1, MODEL_LIGHT = 2, MODEL_SENSOR = 3, MODEL_ACTUATOR = 4, MODEL_DATA = 5;
    static final String GATEWAY_HOST = "localhost", GATEWAY_PORT = "8080";
    private static final long NO_AUTH = -1;
    private static final int MAX_AUTOMATIONS = 8;

    final UUID uuid;
    final int hash;
    final int appearance;
    final String shortName;
    final long authCode;
    final int models;
    final int rssi;

    // Association: the network key the device was given and its mesh id.
    byte[] network;
    int meshId;
    byte[] resetKey;
    final int[] groups = new int[4];
    final Map<Integer, MeshAction> actions = new HashMap<>();

    // Move blind: position 0 (open) .. 255 (closed), battery %, sun level, temperature + 30.
    private int position = 0x80, battery = 100, sun = 120, temp = 21 + 30, weekTime;
    private byte[] name = "Move".getBytes();
    private final int[] presets = new int[4];
    private final TreeMap<Integer, byte[]> automations = new TreeMap<>();

    // Light, temperature sensor (Kelvin) and door lock.
    PowerState power = PowerState.OFF;
    int rgb;
    private float internalKelvin = 294.15f, desiredKelvin = 294.15f;
    private SensorValue.DoorState door = SensorValue.DoorState.CLOSED_UNLOCKED;

    // Remote controller: the last database streamed to it, as received.
    byte[] database;

    private SimulatedDevice(int n, int appearance, String shortName, long authCode, int... models) {
        this.uuid = UUID.fromString(String.format("00000000-0000-4000-8000-%012d", n));
        this.hash = MeshService.getDeviceHash31FromUuid(uuid);
        this.appearance = appearance;
        this.shortName = shortName;
        this.authCode = authCode;
        int bits = 0;
        for (int m : models) bits |= 1 << m;
        this.models = bits;
        this.rssi = -45 - 5 * n;
    }

    static List<SimulatedDevice> createAll() {
        return new ArrayList<>(Arrays.asList(
                new SimulatedDevice(1, 4352, "Move", NO_AUTH, MODEL_DATA),
                new SimulatedDevice(2, 0x1040, "Light", NO_AUTH, MODEL_POWER, MODEL_LIGHT),
                new SimulatedDevice(3, 0x10C0, "Sensor", NO_AUTH, MODEL_SENSOR, MODEL_ACTUATOR),
                // Its code is typed as 16 hex digits, 0123456789ABCDEF, and sent as that number.
                new SimulatedDevice(4, 0x11C0, "Lock", 0x0123456789ABCDEFL, MODEL_SENSOR),
                // Its code, as the user types it, is 1122334455667788; the phone sends its first 8 bytes.
                new SimulatedDevice(5, 0x1140, "Remote", ByteBuffer.wrap("1122334455667788".getBytes()).getLong(), MODEL_DATA),
                new SimulatedDevice(6, 0x1180, "csrmeshgw", NO_AUTH, MODEL_DATA),
                new SimulatedDevice(7, 4352, "Move", NO_AUTH, MODEL_DATA)));
    }

    boolean isGateway() {
        return appearance == 0x1180;
    }

    /** An auth code is checked only when the caller asks for authentication. */
    boolean acceptsAuth(long code, boolean authRequired) {
        return !authRequired || code == authCode;
    }

    void associate(int meshId, byte[] network) {
        this.meshId = meshId;
        this.network = network;
        resetKey = new byte[16];
        new SecureRandom().nextBytes(resetKey);
    }

    boolean supports(int model) {
        return model == 255 ? models != 0 : model >= 0 && model < 32 && (models & (1 << model)) != 0;
    }

    boolean inGroup(int groupId) {
        for (int g : groups) if (g != 0 && g == groupId) return true;
        return false;
    }

    byte[] appearanceBytes() {
        return new byte[]{(byte) appearance, (byte) (appearance >> 8), (byte) (appearance >> 16)};
    }

    /** A block frame; returns the device's block answer, or null when it sends none. */
    byte[] onBlock(byte[] f) {
        if (appearance != 4352 || f.length == 0) return null;
        switch (f[0]) {
            case 0x16: // get status
                return new byte[]{(byte) 0x96, (byte) position, (byte) battery, (byte) sun, (byte) temp};
            case 0x22: // move to position
                if (f.length > 1) {
                    position = f[1] & 0xFF;
                    battery = Math.max(0, battery - 1);
                }
                return new byte[]{(byte) 0xA2, (byte) position};
            case (byte) 0xE0: // echo
                return new byte[]{(byte) 0xE1};
            case 0x70: // calibrate open / close
                position = 0;
                return null;
            case 0x72:
                position = 0xFF;
                return null;
            default:
                return null;
        }
    }

    /**
     * A stream frame; returns the device's stream answer, or null: the status, then the data asked
     * for, the automation index, or else the command. The remote controller keeps what it is sent
     * (a shared database) and answers nothing.
     */
    byte[] onStream(byte[] f) {
        if (appearance == 0x1140) database = f.clone();
        if (appearance != 4352 || f.length == 0) return null;
        ByteBuffer in = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 0);
        switch (f[0]) {
            case 0x41: // set name
                name = Arrays.copyOfRange(f, 2, Math.min(f.length, 2 + (f[1] & 0xFF)));
                out.put(f[0]);
                break;
            case 0x42: // get name
                out.put((byte) name.length).put(name);
                break;
            case 0x43: // set group preset
                presets[f[1] & 3] = f[2] & 0xFF;
                out.put(f[0]);
                break;
            case 0x44: // go to group preset
                position = presets[f[2] & 3];
                out.put(f[0]);
                break;
            case 0x45: // mesh wake
                out.put(f[0]);
                break;
            case 0x46: // move position on time
                position = f[5] & 0xFF;
                out.put(f[0]);
                break;
            case 0x50: // automation list
                out.put((byte) automations.size());
                for (int index : automations.keySet()) out.put((byte) index);
                break;
            case 0x51: // set move time
                weekTime = in.getInt(1);
                out.put(f[0]);
                break;
            case 0x52: // get move time
                out.putInt(weekTime);
                break;
            case 0x55: // set time / sensor automation
            case 0x57:
                int index = f[1] & 0x3F;
                if (index == 0x3F) {
                    index = 0;
                    while (automations.containsKey(index)) index++;
                    if (index >= MAX_AUTOMATIONS) return new byte[]{0x02, f[0]};
                } else if (!automations.containsKey(index)) {
                    return new byte[]{0x01, (byte) index};
                }
                automations.put(index, Arrays.copyOfRange(f, 2, f.length));
                out.put((byte) index);
                break;
            case 0x56: // get time / sensor automation
            case 0x58:
            case 0x59: // remove automation
                byte[] automation = f[0] == 0x59 ? automations.remove(f[1] & 0xFF) : automations.get(f[1] & 0xFF);
                if (automation == null) return new byte[]{0x01, f[1]};
                out.put(f[1]);
                if (f[0] != 0x59) out.put(automation);
                break;
            default:
                return null;
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    /** The device's value of that type, or null when it has no such sensor. */
    SensorValue read(SensorValue.SensorType type) {
        if (type == SensorValue.SensorType.EXTERNAL_DOOR && appearance == 0x11C0) {
            return SensorValue.externalDoor(door);
        } else if (appearance == 0x10C0 && type == SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE) {
            // The room warms or cools half a degree towards the desired temperature per reading.
            internalKelvin += Math.max(-0.5f, Math.min(0.5f, desiredKelvin - internalKelvin));
            return new SensorValue(type, internalKelvin, null);
        } else if (appearance == 0x10C0 && type == SensorValue.SensorType.DESIRED_AIR_TEMPERATURE) {
            return SensorValue.desiredAirTemperature(desiredKelvin);
        }
        return null;
    }

    /** Applies a wanted value; returns the resulting value, or null when the device can't take it. */
    SensorValue write(SensorValue value) {
        if (value == null) return null;
        if (value.getType() == SensorValue.SensorType.EXTERNAL_DOOR && appearance == 0x11C0) {
            // An open door can't be locked; a closed one follows the wanted lock state.
            if (door != SensorValue.DoorState.OPEN_UNLOCKED && value.getDoorState() != SensorValue.DoorState.OPEN_UNLOCKED) {
                door = value.getDoorState();
            }
        } else if (value.getType() == SensorValue.SensorType.DESIRED_AIR_TEMPERATURE && appearance == 0x10C0) {
            desiredKelvin = value.getKelvin();
        } else {
            return null;
        }
        return read(value.getType());
    }

    /** Runs an action on this device (the action's target). */
    void apply(MeshAction action) {
        if (action.mRgb != null && supports(MODEL_LIGHT)) rgb = action.mRgb;
        if (action.mPowerState != null && supports(MODEL_POWER)) power = action.mPowerState;
        write(action.mValue);
    }
}
