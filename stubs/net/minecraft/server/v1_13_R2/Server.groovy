// Stand-in for the Minecraft server, not the real API.
package net.minecraft.server.v1_13_R2

class EntityArmorStand {
  static int lastId
  int id = ++lastId
}

class EntityPlayer {
  public PlayerConnection playerConnection = new PlayerConnection()
}

class PlayerConnection {
  List<Packet<?>> sent = []

  void sendPacket(Packet<?> packet) { sent << packet }
}

interface Packet<T> {}

class PacketPlayOutEntityDestroy implements Packet<Object> {
  int[] ids

  PacketPlayOutEntityDestroy(int... ids) { this.ids = ids }
}
