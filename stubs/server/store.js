// In-memory state of the stand-in backend and the helpers that turn it into the JSON shapes the app parses.
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const { cfg } = require('./seed');

const S = {
  users: new Map(), tokens: new Map(), otps: new Map(), posts: new Map(), comments: new Map(),
  audios: new Map(), tags: new Map(), notifications: [], rooms: new Map(), messages: new Map(),
  transactions: [], orders: new Map(), reports: [], txReports: [], verifications: [], seq: 0,
  onNotify: null, // set by the socket layer
};
const H = {};
H.id = () => crypto.randomBytes(12).toString('hex');
H.now = () => new Date().toISOString();
H.bool = (v, def = false) => (v === undefined || v === null || v === '' ? def : String(v).trim().toLowerCase() === 'true');
H.csv = (v) => String(v || '').split(',').map((s) => s.trim().toLowerCase()).filter((s) => s && s !== 'null');
H.isEmail = (e) => /^[^\s@/\\]+@[^\s@/\\]+\.[^\s@/\\]+$/.test(String(e || ''));

// ---- accounts
H.newUser = (email) => {
  const t = H.now();
  const u = {
    _id: H.id(), email, username: '', phone: '', role: 'user', createdDate: t, updatedDate: t, __v: 0,
    emailVerified: false, hash: null, salt: null, deviceToken: '', loginType: 'email',
    details: { bio: '', country: '', dob: '', gender: '', instaLink: '', name: '', state: '', languages: [],
      profileImage: cfg.defaultAvatar, profileImageName: cfg.defaultAvatar },
    badges: { appStarBadge: false, popularCreator: false, trendSetterBadge: false, verifiedBadge: false },
    accountStatus: { isVerified: false, isPro: false, isBlocked: false, isDisable: false, isUnderaged: false,
      isUsernameUpdated: false, proExpiry: '' },
    settings: { allowMessagesFrom: 'everyone', allowCommentsFrom: 'everyone' }, messageNotification: true,
    goldCoins: 0, silverCoins: 0, followers: new Set(), followings: new Set(), blocked: new Set(),
    bookmarks: [], verificationStatus: '', lastSeen: t,
  };
  S.users.set(u._id, u);
  return u;
};
H.setPassword = (u, pw) => {
  u.salt = crypto.randomBytes(16).toString('hex');
  u.hash = crypto.scryptSync(String(pw), u.salt, 32).toString('hex');
};
H.checkPassword = (u, pw) => !!u.hash &&
  crypto.timingSafeEqual(Buffer.from(u.hash, 'hex'), crypto.scryptSync(String(pw || ''), u.salt, 32));
H.issueToken = (u) => { const t = crypto.randomBytes(32).toString('hex'); S.tokens.set(t, u._id); return t; };
H.revokeTokens = (uid) => { for (const [t, id] of S.tokens) if (id === uid) S.tokens.delete(t); };
H.byEmail = (e) => [...S.users.values()].find((u) => u.email.toLowerCase() === String(e || '').trim().toLowerCase());
H.byUsername = (n) => [...S.users.values()].find((u) => u.username && u.username.toLowerCase() === String(n || '').trim().toLowerCase());
H.blockedEither = (a, b) => !!(a && b && (a.blocked.has(b._id) || b.blocked.has(a._id)));
H.active = (u) => !!u && !u.accountStatus.isDisable && !u.accountStatus.isBlocked;
H.isPro = (u) => {
  const st = u.accountStatus;
  if (st.isPro && st.proExpiry && Date.parse(st.proExpiry) < Date.now()) st.isPro = false;
  return st.isPro;
};
H.ageFromDob = (dob) => { // dd-MM-yyyy
  const m = /^(\d{1,2})-(\d{1,2})-(\d{4})$/.exec(String(dob || '').trim());
  if (!m) return null;
  const d = new Date(+m[3], +m[2] - 1, +m[1]), n = new Date();
  let age = n.getFullYear() - d.getFullYear();
  if (n.getMonth() < d.getMonth() || (n.getMonth() === d.getMonth() && n.getDate() < d.getDate())) age--;
  return age;
};

// ---- OTP "mail": one file per address in MAIL_DIR, first line the code
H.sendOtp = (mailDir, email, purpose) => {
  const code = String(crypto.randomInt(0, 10000)).padStart(4, '0');
  S.otps.set(email.toLowerCase(), { code, purpose, expires: Date.now() + 10 * 60 * 1000 });
  fs.mkdirSync(mailDir, { recursive: true });
  const what = purpose === 'reset' ? 'password reset' : 'email verification';
  fs.writeFileSync(path.join(mailDir, `${email.toLowerCase()}.txt`),
    `${code}\nYour ${what} code is ${code}. It expires in 10 minutes.\n`);
  return code;
};
H.takeOtp = (email, otp, purpose) => {
  const key = String(email || '').toLowerCase(), o = S.otps.get(key);
  if (!o || o.purpose !== purpose || o.expires < Date.now() || o.code !== String(otp || '').trim()) return false;
  S.otps.delete(key);
  return true;
};

// ---- counts
H.postsOf = (u) => [...S.posts.values()].filter((p) => p.userId === u._id && p.isActive);
H.likesOf = (u) => H.postsOf(u).reduce((n, p) => n + p.likes.size, 0);
H.viewsOf = (u) => H.postsOf(u).reduce((n, p) => n + p.views, 0);
H.commentsCount = (p) => [...S.comments.values()].filter((c) => c.postId === p._id).length;
H.boosted = (p) => (p.boostUntil > Date.now() ? 1 : 0);
H.canMessage = (from, to) => {
  if (!from || !to || from._id === to._id || H.blockedEither(from, to) || !H.active(to)) return false;
  const a = to.settings.allowMessagesFrom;
  return a === 'everyone' || (a === 'followers' && to.followers.has(from._id));
};
H.canComment = (from, owner) => {
  if (from._id === owner._id) return true;
  if (H.blockedEither(from, owner)) return false;
  const a = owner.settings.allowCommentsFrom;
  return a === 'everyone' || (a === 'followers' && owner.followers.has(from._id));
};

// ---- shapes
H.brief = (u) => ({ _id: u._id, username: u.username,
  details: { name: u.details.name, profileImageName: u.details.profileImageName, profileImage: u.details.profileImage } });
H.profile = (u) => {
  H.isPro(u);
  const likes = H.likesOf(u);
  return {
    _id: u._id, username: u.username, email: u.email, phone: u.phone, otp: '', role: u.role,
    createdDate: u.createdDate, updatedDate: u.updatedDate, __v: u.__v,
    details: { ...u.details, languages: [...u.details.languages] }, badges: { ...u.badges },
    accountStatus: { ...u.accountStatus }, settings: { ...u.settings }, messageNotification: u.messageNotification,
    followersCount: u.followers.size, followingsCount: u.followings.size, likes, likesCount: likes,
    totalViewsCount: H.viewsOf(u), totalPostCount: H.postsOf(u).length, verificationStatus: u.verificationStatus,
  };
};
H.videoPost = (p, viewer) => {
  const o = S.users.get(p.userId);
  return {
    _id: p._id, fileName: p.fileName, type: p.type, userId: p.userId, username: o ? o.username : '',
    profileImage: o ? o.details.profileImageName : cfg.defaultAvatar, likesCount: p.likes.size,
    commentsCount: H.commentsCount(p), viewsCount: p.views, createdDate: p.createdDate, updatedDate: p.updatedDate,
    isActive: p.isActive, description: p.description, mention: p.mention, buyLink: p.buyLink,
    isLiked: !!viewer && p.likes.has(viewer._id), isUserFollowed: !!viewer && viewer.followings.has(p.userId),
    isCommentAllowed: p.isCommentAllowed, isDownloadAllowed: p.isDownloadAllowed,
    isBookmarked: !!viewer && viewer.bookmarks.includes(p._id), isBuyLinkActive: p.isBuyLinkActive,
    isBoost: !!H.boosted(p), badges: o ? { ...o.badges } : { appStarBadge: false, popularCreator: false, trendSetterBadge: false, verifiedBadge: false },
    isLandscaped: p.isLandscaped, monetizationStatus: p.monetizationStatus, isMonetize: p.isMonetize,
    isPostsOriginal: p.isPostsOriginal, isUploadedFromGallery: p.isUploadedFromGallery, audioId: p.audioId,
    languages: p.languages, tags: p.tags, state: p.state, country: p.country,
  };
};
// A post is shown to a viewer when it is live, its author is active, and neither blocked the other.
H.visible = (p, viewer) => {
  const o = S.users.get(p.userId);
  return !!p && p.isActive && H.active(o) && !H.blockedEither(viewer, o);
};
H.hashtags = (text) => [...new Set((String(text).match(/#[\p{L}\p{N}_]+/gu) || []).map((t) => t.slice(1).toLowerCase()))];
H.mentions = (text) => [...new Set((String(text).match(/@[A-Za-z0-9._]+/g) || []).map((t) => t.slice(1).toLowerCase()))];
H.tagEntry = (tag) => {
  if (!S.tags.has(tag)) S.tags.set(tag, { _id: H.id(), createdDate: H.now() });
  return S.tags.get(tag);
};

// Duration in whole seconds: mp4/mov from the movie header box, wav from its header.
H.mediaDuration = (file) => {
  try {
    if (fs.statSync(file).size > 300 * 1024 * 1024) return 0;
    const b = fs.readFileSync(file);
    if (b.toString('ascii', 0, 4) === 'RIFF') return Math.round(b.readUInt32LE(40) / b.readUInt32LE(28));
    const i = b.indexOf('mvhd');
    if (i < 0) return 0;
    const v1 = b[i + 4] === 1, ts = b.readUInt32BE(i + (v1 ? 24 : 16));
    const d = v1 ? Number(b.readBigUInt64BE(i + 28)) : b.readUInt32BE(i + 20);
    return ts ? Math.round(d / ts) : 0;
  } catch (e) { return 0; }
};
// Sounds live under uploads/defaults (the app builds their URL there); a post's own sound is its video file.
H.newAudio = ({ audioName, userId = null, postId = null, isAdminAudio = false, fileName, source, defaultsDir }) => {
  const a = { _id: H.id(), audioName, userId, postId, isAdminAudio, fileName, createdDate: H.now(), duration: 0 };
  if (source) {
    a.fileName = `audio_${a._id}${path.extname(source) || '.mp4'}`;
    const dest = path.join(defaultsDir, a.fileName);
    try { fs.linkSync(source, dest); } catch (e) { fs.copyFileSync(source, dest); }
  }
  a.duration = H.mediaDuration(path.join(defaultsDir, a.fileName));
  S.audios.set(a._id, a);
  return a;
};

// ---- notifications
H.notify = (toId, fromId, type, title, body) => {
  const to = S.users.get(toId);
  if (!to || toId === fromId) return null;
  const t = H.now();
  const n = { _id: H.id(), userId: toId, notificationData: { userId: fromId || '', title, body }, type,
    isSeen: false, isAdminNotification: !fromId, createdDate: t, updatedDate: t, __v: 0 };
  S.notifications.push(n);
  if (S.onNotify) S.onNotify(n);
  return n;
};
H.notificationShape = (n) => ({ notificationData: { ...n.notificationData }, type: n.type, isSeen: n.isSeen,
  isAdminNotification: n.isAdminNotification, _id: n._id, createdDate: n.createdDate, updatedDate: n.updatedDate, __v: n.__v });

// ---- chat
H.peerOf = (room, uid) => room.userIds.find((x) => x !== uid);
H.visibleMessages = (room, uid) => {
  const from = room.cleared[uid] || 0; // seq at which this user last deleted the conversation
  return [...S.messages.values()].filter((m) => m.chatRoomId === room._id && m.seq > from)
    .sort((a, b) => a.seq - b.seq);
};
H.messageShape = (m) => ({
  _id: m._id, postId: m._id, chatRoomId: m.chatRoomId, message: { messageText: m.messageText },
  postedByUser: m.postedByUser, type: m.type, attachment: m.attachment.map((x) => ({ ...x })),
  readByRecipients: m.readByRecipients.map((x) => ({ ...x })), createdAt: m.createdAt, updatedAt: m.updatedAt, __v: 0,
});
H.unreadMessages = (uid) => {
  let n = 0;
  for (const room of S.rooms.values()) if (room.userIds.includes(uid)) {
    n += H.visibleMessages(room, uid).filter((m) => m.postedByUser !== uid &&
      !m.readByRecipients.some((r) => r.readByUserId === uid)).length;
  }
  return n;
};

// ---- wallet
H.addTx = (u, fields) => {
  const t = H.now();
  const tx = { transactionId: '', paymentGateway: '', amount: 0, coin: 0, _id: H.id(),
    localTransactionId: 'LT' + Date.now().toString(36).toUpperCase() + crypto.randomBytes(3).toString('hex').toUpperCase(),
    transactionSource: '', user: u._id, type: 'credit', status: 'success', createdDate: t, updatedDate: t, __v: 0, ...fields };
  S.transactions.push(tx);
  return tx;
};

module.exports = { S, H };
