/*
 * Control packet that adds a flag byte, a length, a timeout and a numeric mode from the Model enum
 * to the shared packet header. The mode is classified by its numeric code, so isInteractionModel
 * and isStop compare integers rather than enum constants. copy duplicates a packet so it can be
 * reused.
 */
package com.lanririo.guimi.remote.model;

public class CrlPacket extends Packet {
    /**
     * 包的标识
     */
    protected byte flag;

    protected int length;
    /**
     * 超时时间
     */
    protected int timeout = 3000;
    /**
     * 模式
     */
    protected Model model = Model.aiai_music;

    protected String name;

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    /**
     * 判断是否为交互模式 01-06
     */
    public boolean isInteractionModel() {
        // Codes 41 through 46 count as interaction, and they are checked as a numeric range. A
        // model with value 44 gives true, while aiai_senor with value 37 gives false.
        int value = model.getValue();
        return value >= Model.xaiaif_interaction_1.getValue() && value <= Model.xaiaif_interaction_6.getValue();
    }

    /**
     * 是否为停止的指令 00
     */
    public boolean isStop() {
        return model.getValue() == Model.stop.getValue();
    }

    /**
     * Copies the inherited action, status, platform, sessionId, remark and roomId, plus flag,
     * length and model. Name and timeout keep their default values in the new packet.
     */
    public CrlPacket copy() {
        CrlPacket pkt = new CrlPacket();
        pkt.action = this.action;
        pkt.status = this.status;
        pkt.platform = this.platform;
        pkt.model = this.model;
        pkt.flag = this.flag;
        pkt.length = this.length;
        pkt.model = this.model;
        pkt.sessionId = this.sessionId;
        pkt.remark = this.remark;
        pkt.roomId = this.roomId;
        return pkt;
    }

    public enum Model {
        aiai_music(1),
        aiai_self_senor(101),
        aiai_interact_senor(102),
        aiai_send_interact_senor(103),
        aiai_senor(37),
        aiai_touch(2),
        aiai_standrad_1(31),
        aiai_standrad_2(32),
        aiai_standrad_3(33),
        aiai_standrad_4(34),
        aiai_standrad_5(35),
        aiai_standrad_6(36),

        xaiaif_standrad_1(21),
        xaiaif_standrad_2(22),
        xaiaif_standrad_3(23),
        xaiaif_standrad_4(24),
        xaiaif_standrad_5(25),
        xaiaif_standrad_6(26),
        xaiaif_interaction_1(41),
        xaiaif_interaction_2(42),
        xaiaif_interaction_3(43),
        xaiaif_interaction_4(44),
        xaiaif_interaction_5(45),
        xaiaif_interaction_6(46),

        stop(0),
        connection(100);

        int value;

        private Model(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches every constant in turn for a matching code. An unknown code maps to stop
         * instead of null. So fromValue(41) yields xaiaif_interaction_1, and fromValue(7) yields
         * stop, which isStop then reports as true.
         */
        public static Model fromValue(int value) {
            Model model = null;
            for (Model item : Model.values()) {
                if (item.getValue() == value) {
                    model = item;
                    break;
                }
            }
            if (model == null) {
                model = Model.stop;
            }
            return model;
        }
    }
}
