/*
 * Role and server of the game for a payment; finishTransaction copies both into the purchase form.
 */
package generalClass;

/**
 * The game's role and server of a payment.
 */
public class GameInfo {
    /**
     * Both default to empty strings, so the form gets empty values rather than null before the
     * game sets them.
     */
    private String roleId = "";
    private String serverId = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
