// socket.io side of the stand-in backend: chat rooms, messages, online status and live notifications.
const { S, H } = require('./store');

const CHAT_PAGE = 20;

module.exports = function attachSocket(io) {
  const online = new Map(); // userId -> Set of socket ids
  const log = (...a) => process.stderr.write(`[socket] ${a.join(' ')}\n`);
  const parse = (x) => {
    if (typeof x !== 'string') return x || {};
    try { return JSON.parse(x); } catch (e) { return { token: x }; }
  };
  const userOf = (socket, d) => { // the payload's "bearer <token>", else the identity the socket already has
    const m = /^bearer\s+(\S+)/i.exec(String((d && d.token) || ''));
    const u = m && S.users.get(S.tokens.get(m[1]));
    if (u) { socket.token = m[1]; if (socket.uid !== u._id) bind(socket, u); return u; }
    return socket.uid && S.tokens.has(socket.token) ? S.users.get(socket.uid) || null : null;
  };
  const toUser = (uid, ev, data) => io.to('user:' + uid).emit(ev, data);
  const statusFor = (room, peer) => ({ roomId: room._id, isOnline: online.has(peer._id), lastSeen: peer.lastSeen });
  const tellPeers = (u) => {
    for (const room of S.rooms.values()) if (room.userIds.includes(u._id)) {
      const peerId = H.peerOf(room, u._id);
      if (S.users.has(peerId)) toUser(peerId, 'onlineStatus', statusFor(room, u));
    }
  };
  function bind(socket, u) {
    if (socket.uid) leave(socket);
    socket.uid = u._id;
    socket.join('user:' + u._id);
    if (!online.has(u._id)) online.set(u._id, new Set());
    const first = online.get(u._id).size === 0;
    online.get(u._id).add(socket.id);
    if (first) tellPeers(u);
  }
  function leave(socket) {
    const set = online.get(socket.uid);
    socket.leave('user:' + socket.uid);
    if (!set) return;
    set.delete(socket.id);
    if (set.size) return;
    online.delete(socket.uid);
    const u = S.users.get(socket.uid);
    if (u) { u.lastSeen = H.now(); tellPeers(u); }
  }
  const myRoom = (u, roomId) => {
    const room = S.rooms.get(String(roomId || ''));
    return room && room.userIds.includes(u._id) ? room : null;
  };

  S.onNotify = (n) => {
    const doc = H.notificationShape(n);
    toUser(n.userId, 'notification', { $__: { getters: doc }, isNew: false, _doc: doc });
  };

  io.on('connection', (socket) => {
    socket.on('identify', (raw) => {
      const u = userOf(socket, parse(raw));
      if (u) u.lastSeen = H.now(); else log('identify: unknown token');
    });

    socket.on('recentConversation', (raw) => {
      const d = parse(raw), u = userOf(socket, d);
      if (!u) return;
      const limit = Math.max(1, parseInt(d.data && d.data.limit, 10) || 50), page = Math.max(1, parseInt(d.data && d.data.page, 10) || 1);
      const rows = [];
      for (const room of S.rooms.values()) {
        if (!room.userIds.includes(u._id)) continue;
        const msgs = H.visibleMessages(room, u._id);
        if (!msgs.length) continue;
        const last = msgs[msgs.length - 1], peer = S.users.get(H.peerOf(room, u._id));
        rows.push({ seq: last.seq, row: {
          postId: last._id, chatRoomId: room._id, message: { messageText: last.messageText }, type: last.type,
          createdAt: last.createdAt, postedByUser: last.postedByUser,
          roomInfo: [peer ? { _id: peer._id, profileImageName: peer.details.profileImageName, username: peer.username } : {}],
        } });
      }
      rows.sort((a, b) => b.seq - a.seq);
      socket.emit('recentConversationList', { conversation: rows.slice((page - 1) * limit, page * limit).map((x) => x.row) });
    });

    socket.on('initilizeChat', (raw) => {
      const d = parse(raw), u = userOf(socket, d);
      const peer = S.users.get(String(((d && d.userIds) || [])[0] || ''));
      if (!u || !peer || peer._id === u._id) return log('initilizeChat: bad user');
      let room = [...S.rooms.values()].find((r) => r.userIds.includes(u._id) && r.userIds.includes(peer._id));
      const isNew = !room;
      if (isNew) {
        room = { _id: H.id(), userIds: [u._id, peer._id], chatInitiator: u._id, cleared: {}, createdAt: H.now() };
        S.rooms.set(room._id, room);
      }
      // the room comes with its latest page of messages; earlier ones follow, newest first (the app puts each in front)
      const all = H.visibleMessages(room, u._id), earlier = all.slice(0, Math.max(0, all.length - CHAT_PAGE));
      socket.emit('chatRoom', { chatRoom: { isNew, chatRoomId: room._id, userIds: room.userIds, createdAt: room.createdAt },
        messages: all.slice(earlier.length).map(H.messageShape) });
      if (earlier.length) socket.emit('oldConversationMessages', { conversation: earlier.reverse().map(H.messageShape) });
      socket.emit('onlineStatus', statusFor(room, peer));
    });

    socket.on('sendMessage', (raw) => {
      const d = parse(raw), u = userOf(socket, d);
      const room = u && myRoom(u, d.roomId), peer = room && S.users.get(H.peerOf(room, u._id));
      if (!peer) return log('sendMessage: no such room or peer');
      if (!H.canMessage(u, peer)) return log('sendMessage: peer does not accept messages from this user');
      const type = ['text', 'image', 'gift'].includes(d.type) ? d.type : 'text';
      const attachment = (Array.isArray(d.attachment) ? d.attachment : d.attachment ? [d.attachment] : [])
        .filter((a) => a && typeof a === 'object' && a.url);
      const text = String(d.messageText || '');
      if (type === 'text' ? !text : !attachment.length) return log('sendMessage: empty message');
      const t = H.now();
      const m = { _id: H.id(), seq: ++S.seq, chatRoomId: room._id, messageText: text, postedByUser: u._id, type, attachment,
        readByRecipients: [{ readByUserId: u._id, readAt: t }], createdAt: t, updatedAt: t };
      S.messages.set(m._id, m);
      const shape = H.messageShape(m);
      toUser(u._id, 'newMessage', { message: shape });
      toUser(peer._id, 'newMessage', { message: shape });
      toUser(peer._id, 'messageNotification', { chatRoomId: room._id, message: shape });
    });

    socket.on('markConversationAsRead', (raw) => {
      const d = parse(raw), u = userOf(socket, d), room = u && myRoom(u, d.roomId);
      if (!room) return;
      const t = H.now();
      for (const m of H.visibleMessages(room, u._id)) {
        if (m.postedByUser !== u._id && !m.readByRecipients.some((r) => r.readByUserId === u._id)) m.readByRecipients.push({ readByUserId: u._id, readAt: t });
      }
    });

    socket.on('deleteMessage', (raw) => {
      const d = parse(raw), u = userOf(socket, d), m = S.messages.get(String(d.messageId || ''));
      if (u && m && m.postedByUser === u._id) S.messages.delete(m._id);
    });

    const clear = (u, roomId) => { const room = myRoom(u, roomId); if (room) room.cleared[u._id] = S.seq; };
    socket.on('deleteConversation', (raw) => {
      const d = parse(raw), u = userOf(socket, d);
      if (u) clear(u, d.roomId);
    });
    socket.on('deleteMultipleConversation', (raw) => {
      const d = parse(raw), u = userOf(socket, d);
      if (u && Array.isArray(d.roomIdsArray)) d.roomIdsArray.forEach((id) => clear(u, id));
    });

    socket.on('disconnect', () => { if (socket.uid) leave(socket); });
  });
};
