// REST side of the stand-in backend: every path the app calls under /api/v1, answered from the in-memory state.
const express = require('express');
const multer = require('multer');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const { S, H } = require('./store');
const { cfg } = require('./seed');

module.exports = function routes(dirs) {
  const r = express.Router();
  const ok = (res, data, message = 'Success', extra = {}, status = 200) =>
    res.status(status).json({ success: true, message, data, ...extra });
  const fail = (res, status, message) => res.status(status).json({ success: false, message });
  const str = (v) => String(v ?? '').trim();
  const base = (req) => `${req.protocol}://${req.get('host')}/`;
  const tokenOf = (req) => { const m = /^bearer\s+(\S+)/i.exec(req.get('authorization') || ''); return m ? m[1] : null; };
  const auth = (req, res, next) => {
    const t = tokenOf(req);
    if (!t) return fail(res, 401, 'Unauthorized, please login');
    if (!S.tokens.has(t)) return fail(res, 401, 'Session expired, please login again');
    const u = S.users.get(S.tokens.get(t));
    if (!u) return fail(res, 404, 'user not found!');
    req.user = u; req.token = t; next();
  };
  const opt = (req, res, next) => { req.user = S.users.get(S.tokens.get(tokenOf(req))) || null; next(); };
  const paging = (req, list, def = 10) => {
    const page = Math.max(1, parseInt(req.query.page || req.get('page'), 10) || 1);
    const n = Math.max(1, parseInt(req.query.nPerPage || req.get('nPerPage'), 10) || def);
    return list.slice((page - 1) * n, page * n);
  };
  const safeExt = (name, def) => { const e = path.extname(String(name || '')).toLowerCase(); return /^\.[a-z0-9]{1,5}$/.test(e) ? e : def; };
  const upload = (dir, def) => multer({ limits: { fileSize: 512 * 1024 * 1024 }, storage: multer.diskStorage({
    destination: dir, filename: (req, f, cb) => cb(null, H.id() + safeExt(f.originalname, def)) }) }).single('file');
  const newest = (a, b) => b.seq - a.seq;
  const posts = (list, viewer) => list.map((p) => H.videoPost(p, viewer));
  const otherUser = (req, res, id) => {
    const u = S.users.get(String(id || ''));
    if (!u || !H.active(u)) { fail(res, 404, 'user not found!'); return null; }
    return u;
  };

  // ---------- accounts
  function loginAnswer(res, u, message) {
    u.accountStatus.isDisable = false;
    return ok(res, { isNewAccount: !u.username, token: H.issueToken(u), result: H.profile(u) }, message);
  }
  r.post('/signup', (req, res) => {
    const email = str(req.body.email);
    if (!H.isEmail(email)) return fail(res, 400, 'Please enter a valid email');
    let u = H.byEmail(email);
    if (u && u.emailVerified) return fail(res, 409, 'Email already registered, please login');
    if (!u) u = H.newUser(email);
    H.sendOtp(dirs.mail, u.email, 'signup');
    ok(res, { _id: u._id, email: u.email }, 'OTP sent to your email');
  });
  r.post('/resendOtp', (req, res) => {
    const u = H.byEmail(req.body.email);
    if (!u) return fail(res, 404, 'Email not registered');
    const pending = S.otps.get(u.email.toLowerCase());
    H.sendOtp(dirs.mail, u.email, pending ? pending.purpose : (u.emailVerified ? 'reset' : 'signup'));
    ok(res, { email: u.email }, 'OTP resent to your email');
  });
  r.post('/verify', (req, res) => {
    const u = H.byEmail(req.body.email);
    if (!u || !H.takeOtp(u.email, req.body.otp, 'signup')) return fail(res, 400, 'Invalid or expired OTP');
    u.emailVerified = true; u.accountStatus.isVerified = true; u.updatedDate = H.now();
    ok(res, { token: H.issueToken(u), _id: u._id, email: u.email }, 'Email verified successfully');
  });
  r.post('/requestOtpForPassword', (req, res) => {
    const u = H.byEmail(req.body.email);
    if (!u || !u.emailVerified) return fail(res, 404, 'Email not registered');
    H.sendOtp(dirs.mail, u.email, 'reset');
    ok(res, { email: u.email }, 'OTP sent to your email');
  });
  r.post('/verifyOtpForPassword', (req, res) => {
    const u = H.byEmail(req.body.email);
    if (!u || !H.takeOtp(u.email, req.body.otp, 'reset')) return fail(res, 400, 'Invalid or expired OTP');
    ok(res, { token: H.issueToken(u), _id: u._id }, 'OTP verified, set your new password');
  });
  r.post('/login', (req, res) => {
    const u = H.byEmail(req.body.email);
    if (!u || !u.emailVerified || !H.checkPassword(u, req.body.password)) return fail(res, 401, 'Invalid email or password');
    if (u.accountStatus.isBlocked) return fail(res, 403, 'Your account has been blocked');
    u.deviceToken = str(req.body.deviceToken); u.loginType = 'email';
    loginAnswer(res, u, 'Login successful');
  });
  r.post('/googleLogin', (req, res) => {
    const email = str(req.body.email), idToken = str(req.body.idToken);
    if (!H.isEmail(email) || !idToken) return fail(res, 400, 'Email and Google token are required');
    const parts = idToken.split('.');
    if (parts.length === 3) { // an ID token is a JWT: its email claim must be this address
      let claims = null;
      try { claims = JSON.parse(Buffer.from(parts[1], 'base64url').toString('utf8')); } catch (e) { /* not JSON */ }
      if (!claims || (claims.email && String(claims.email).toLowerCase() !== email.toLowerCase())) return fail(res, 401, 'Invalid Google token');
    }
    let u = H.byEmail(email);
    if (!u) { u = H.newUser(email); u.details.name = str(req.body.name); }
    if (u.accountStatus.isBlocked) return fail(res, 403, 'Your account has been blocked');
    u.emailVerified = true; u.accountStatus.isVerified = true; u.loginType = 'google';
    loginAnswer(res, u, 'Login successful');
  });
  r.post('/logout', auth, (req, res) => { S.tokens.delete(req.token); req.user.deviceToken = ''; ok(res, {}, 'Logged out successfully'); });
  r.put('/changePassword', auth, (req, res) => {
    const { currentPassword, newPassword } = req.body;
    if (!newPassword) return fail(res, 400, 'New password is required');
    if (!H.checkPassword(req.user, currentPassword)) return fail(res, 400, 'Current password is incorrect');
    H.setPassword(req.user, newPassword); req.user.updatedDate = H.now();
    ok(res, {}, 'Password changed successfully');
  });
  r.put('/profile', auth, (req, res) => {
    const u = req.user, b = req.body, d = u.details;
    if (b.username !== undefined) {
      const name = String(b.username).trim();
      if (!/^[A-Za-z0-9._]{3,30}$/.test(name)) return fail(res, 400, 'Please enter a valid username');
      const other = H.byUsername(name);
      if ((other && other._id !== u._id) || name.toLowerCase() === cfg.adminUsername) return fail(res, 409, 'Username Already Exist');
      if (u.username && u.username !== name) u.accountStatus.isUsernameUpdated = true;
      u.username = name;
    }
    if (b.email !== undefined && String(b.email).trim().toLowerCase() !== u.email.toLowerCase()) {
      const e = String(b.email).trim();
      if (!H.isEmail(e)) return fail(res, 400, 'Please enter a valid email');
      if (H.byEmail(e)) return fail(res, 409, 'Email already registered');
      u.email = e;
    }
    if (b.dob !== undefined && String(b.dob).trim()) {
      const age = H.ageFromDob(b.dob);
      if (age === null) return fail(res, 400, 'Date of birth must be dd-MM-yyyy');
      d.dob = String(b.dob).trim(); u.accountStatus.isUnderaged = age < 18;
    }
    if (b.phone !== undefined) u.phone = String(b.phone).trim();
    for (const k of ['name', 'gender', 'state', 'country', 'bio', 'instaLink']) if (b[k] !== undefined) d[k] = String(b[k]).trim();
    if (b.password !== undefined) {
      if (!String(b.password)) return fail(res, 400, 'Password is required');
      H.setPassword(u, b.password);
    }
    u.updatedDate = H.now();
    ok(res, H.profile(u), b.password !== undefined ? 'Password updated successfully' : 'Profile updated successfully');
  });
  r.get('/usernameSuggestions/:text?', auth, (req, res) => {
    const text = str(req.params.text);
    const clean = (x) => x.toLowerCase().replace(/[^a-z0-9._]/g, '');
    const stem = (clean(text) || clean(req.user.email.split('@')[0]) || 'user').slice(0, 20);
    const free = (n) => n.length >= 3 && n !== cfg.adminUsername && !H.byUsername(n);
    const sugg = new Set([stem, stem + '_', 'its.' + stem].filter(free));
    while (sugg.size < 4) { const c = stem + crypto.randomInt(10, 10000); if (free(c)) sugg.add(c); }
    const mine = H.byUsername(text);
    const available = /^[A-Za-z0-9._]{3,30}$/.test(text) && text.toLowerCase() !== cfg.adminUsername && (!mine || mine._id === req.user._id);
    ok(res, { data: { suggestions: [...sugg].slice(0, 4), isCurrentUsernameAvailable: available } });
  });
  r.get('/languages', (req, res) => ok(res, { supportedLanguages: cfg.languages }));
  r.put('/updateLanguage', auth, (req, res) => {
    const known = new Set(cfg.languages.map((l) => l.keyword));
    const langs = H.csv(req.body.languages).filter((l) => known.has(l));
    if (!langs.length) return fail(res, 400, 'Please select at least one language');
    req.user.details.languages = [...new Set(langs)];
    ok(res, { languages: req.user.details.languages }, 'Languages updated successfully');
  });
  r.post('/updateProfilePic', auth, upload(dirs.defaults, '.jpg'), (req, res) => {
    if (!req.file) return fail(res, 400, 'Please select an image');
    const d = req.user.details, old = d.profileImageName;
    d.profileImage = d.profileImageName = req.file.filename;
    if (old && old !== cfg.defaultAvatar) fs.rm(path.join(dirs.defaults, path.basename(old)), () => {});
    ok(res, { profileImage: d.profileImage, profileImageName: d.profileImageName }, 'Profile picture updated successfully');
  });
  r.get('/users/:userId', auth, (req, res) => {
    const u = S.users.get(req.params.userId);
    if (!u || (u._id !== req.user._id && (!H.active(u) || H.blockedEither(u, req.user)))) return fail(res, 404, 'user not found!');
    ok(res, { users: H.profile(u), appVersion: cfg.appVersion });
  });
  r.get('/getUserByUsername/:username', opt, (req, res) => {
    const u = H.byUsername(req.params.username), v = req.user;
    if (!u || !H.active(u) || H.blockedEither(u, v)) return fail(res, 404, 'user not found!');
    ok(res, { users: { ...H.profile(u), isFollowed: !!v && v.followings.has(u._id), isMessageAllowed: !!v && H.canMessage(v, u) } });
  });
  r.delete('/user', auth, (req, res) => {
    const u = req.user;
    for (const p of [...S.posts.values()].filter((q) => q.userId === u._id)) removePost(p);
    for (const [cid, c] of S.comments) if (c.userId === u._id) S.comments.delete(cid);
    for (const o of S.users.values()) { o.followers.delete(u._id); o.followings.delete(u._id); o.blocked.delete(u._id); }
    for (const p of S.posts.values()) p.likes.delete(u._id);
    S.notifications = S.notifications.filter((n) => n.userId !== u._id);
    S.users.delete(u._id); S.otps.delete(u.email.toLowerCase());
    ok(res, {}, 'Account deleted successfully');
  });
  r.put('/disableUser', auth, (req, res) => {
    req.user.accountStatus.isDisable = true; H.revokeTokens(req.user._id);
    ok(res, {}, 'Account disabled, login again to enable it');
  });

  // ---------- social graph
  r.post('/follow', auth, (req, res) => {
    const action = str(req.body.action).toLowerCase(), me = req.user;
    const u = otherUser(req, res, req.body.userId); if (!u) return;
    if (u._id === me._id) return fail(res, 400, 'You cannot follow yourself');
    if (action === 'follow') {
      if (H.blockedEither(me, u)) return fail(res, 403, 'You cannot follow this user');
      if (!me.followings.has(u._id)) { me.followings.add(u._id); u.followers.add(me._id); H.notify(u._id, me._id, 'follow', `${me.username} started following you`, ''); }
      return ok(res, { isFollowed: true, followersCount: u.followers.size }, 'Followed successfully');
    }
    if (action === 'unfollow') {
      me.followings.delete(u._id); u.followers.delete(me._id);
      return ok(res, { isFollowed: false, followersCount: u.followers.size }, 'Unfollowed successfully');
    }
    fail(res, 400, 'action must be follow or unfollow');
  });
  r.get('/followersNameList', auth, (req, res) => {
    const followings = [...req.user.followings].map((id) => S.users.get(id)).filter(H.active).map((u) => ({ _id: u._id, username: u.username }));
    ok(res, { followings }, 'Success', { monetization: cfg.monetization });
  });
  r.post('/block', auth, (req, res) => {
    const me = req.user, u = otherUser(req, res, req.body.blockUserId); if (!u) return;
    if (u._id === me._id) return fail(res, 400, 'You cannot block yourself');
    me.blocked.add(u._id);
    me.followings.delete(u._id); me.followers.delete(u._id); u.followings.delete(me._id); u.followers.delete(me._id);
    ok(res, {}, `${u.username} has been blocked`);
  });
  r.get('/block', auth, (req, res) => {
    const blocked = [...req.user.blocked].map((id) => S.users.get(id)).filter(Boolean).map((u) => ({ _id: u._id, username: u.username }));
    ok(res, { data: { blocked } });
  });
  r.post('/unBlock', auth, (req, res) => {
    if (!req.user.blocked.delete(str(req.body.blockUserId))) return fail(res, 404, 'User is not in your block list');
    ok(res, {}, 'User unblocked successfully');
  });
  const searchUsers = (filter) => (req, res) => {
    const q = str(req.query.user).toLowerCase(), me = req.user;
    const list = [...S.users.values()].filter((u) => u.username && u._id !== me._id && H.active(u) && !H.blockedEither(me, u) &&
      (u.username.toLowerCase().includes(q) || u.details.name.toLowerCase().includes(q)) && filter(me, u));
    list.sort((a, b) => (b.username.toLowerCase().startsWith(q) - a.username.toLowerCase().startsWith(q)) || a.username.localeCompare(b.username));
    ok(res, paging(req, list, 30).map(H.brief));
  };
  r.get('/searchUser', auth, searchUsers(() => true));
  r.get('/searchNetworkUser', auth, searchUsers((me, u) => H.canMessage(me, u)));

  // ---------- posts and feeds
  r.post('/post', auth, upload(dirs.posts, '.mp4'), (req, res) => {
    if (!req.file) return fail(res, 400, 'Please select a video to upload');
    const b = req.body, u = req.user, t = H.now();
    let audio = null;
    if (String(b.type) === 'referred') {
      audio = S.audios.get(String(b.audioSourceId || ''));
      if (!audio) { fs.rm(req.file.path, () => {}); return fail(res, 400, 'Selected sound not found'); }
    }
    const p = {
      _id: H.id(), seq: ++S.seq, userId: u._id, fileName: req.file.filename,
      description: str(b.description), mention: str(b.mention),
      state: String(b.state || u.details.state || ''), country: String(b.country || u.details.country || ''),
      languages: H.csv(b.languages).length ? H.csv(b.languages) : [...u.details.languages],
      isBuyLinkActive: H.bool(b.isBuyLinkActive), buyLink: str(b.buyLink),
      isCommentAllowed: H.bool(b.isCommentAllowed, true), isDownloadAllowed: H.bool(b.isDownloadAllowed, true),
      isMonetize: H.bool(b.isMonetize), isPostsOriginal: H.bool(b.isPostsOriginal), isLandscaped: H.bool(b.isLandscaped),
      isUploadedFromGallery: H.bool(b.isUploadedFromGallery), isActive: true, likes: new Set(), views: 0, boostUntil: 0,
      createdDate: t, updatedDate: t, type: audio ? 'referred' : 'original',
    };
    p.monetizationStatus = p.isMonetize ? 'pending' : 'notApplied';
    p.tags = H.hashtags(p.description);
    p.tags.forEach(H.tagEntry);
    if (!audio) audio = H.newAudio({ audioName: `Original Audio - @${u.username || u.details.name || 'user'}`, userId: u._id,
      postId: p._id, source: req.file.path, defaultsDir: dirs.defaults });
    p.audioId = audio._id;
    S.posts.set(p._id, p);
    for (const name of H.mentions(`${p.description} ${p.mention}`)) {
      const m = H.byUsername(name);
      if (m) H.notify(m._id, u._id, 'mention', `${u.username} mentioned you in a video`, p.description.slice(0, 100));
    }
    ok(res, H.videoPost(p, u), 'Video uploaded successfully', {}, 201);
  });
  function removePost(p) {
    S.posts.delete(p._id);
    for (const [cid, c] of S.comments) if (c.postId === p._id) S.comments.delete(cid);
    for (const u of S.users.values()) u.bookmarks = u.bookmarks.filter((x) => x !== p._id);
    fs.rm(path.join(dirs.posts, p.fileName), () => {});
  }
  r.delete('/post/:postId', auth, (req, res) => {
    const p = S.posts.get(req.params.postId);
    if (!p) return fail(res, 404, 'Post not found');
    if (p.userId !== req.user._id) return fail(res, 403, 'You can delete only your own videos');
    removePost(p);
    ok(res, {}, 'Video deleted successfully');
  });
  r.get('/post/:userId', opt, (req, res) => {
    const u = S.users.get(req.params.userId);
    if (!u || (req.user && H.blockedEither(u, req.user))) return ok(res, []);
    ok(res, posts(H.postsOf(u).filter((p) => H.visible(p, req.user) || (req.user && req.user._id === u._id)).sort(newest), req.user));
  });
  r.get('/forYouFeed', opt, (req, res) => {
    const v = req.user, langs = H.csv(req.query.languages);
    const list = [...S.posts.values()].filter((p) => H.visible(p, v) &&
      (!langs.length || !p.languages.length || p.languages.some((l) => langs.includes(l))));
    list.sort((a, b) => (H.boosted(b) - H.boosted(a)) || newest(a, b));
    const extra = v ? { notificationCount: S.notifications.filter((n) => n.userId === v._id && !n.isSeen).length, messageCount: H.unreadMessages(v._id) } : {};
    ok(res, paging(req, list).map((p) => ({ ...H.videoPost(p, v), ...extra })));
  });
  r.get('/userFollowingFeed', auth, (req, res) => {
    const list = [...S.posts.values()].filter((p) => req.user.followings.has(p.userId) && H.visible(p, req.user)).sort(newest);
    ok(res, posts(paging(req, list, 100), req.user));
  });
  r.get('/getPostsFromTags', opt, (req, res) => {
    const tag = str(req.query.tag).replace(/^#/, '').toLowerCase();
    ok(res, posts([...S.posts.values()].filter((p) => p.tags.includes(tag) && H.visible(p, req.user)).sort(newest), req.user));
  });
  const videoFile = (req, res, name) => {
    const f = path.join(dirs.posts, path.basename(String(name || '')));
    if (!name || !fs.existsSync(f)) return fail(res, 404, 'Video not found');
    res.sendFile(f);
  };
  r.get('/video/:fileName', (req, res) => videoFile(req, res, req.params.fileName));
  r.get('/downloadVideo', (req, res) => {
    const p = S.posts.get(str(req.query.postId));
    if (!p || !p.isActive) return fail(res, 404, 'Video not found');
    res.attachment(`video_${p._id}${path.extname(p.fileName)}`);
    videoFile(req, res, p.fileName);
  });
  const needPost = (req, res, id) => {
    const p = S.posts.get(String(id || ''));
    if (!p || !H.visible(p, req.user)) { fail(res, 404, 'Post not found'); return null; }
    return p;
  };
  r.post('/incView', opt, (req, res) => {
    const p = needPost(req, res, req.body.postId); if (!p) return;
    p.views++;
    ok(res, { viewsCount: p.views }, 'View counted');
  });
  r.post('/likeUnlike', auth, (req, res) => {
    const p = needPost(req, res, req.body.postId); if (!p) return;
    const action = str(req.body.action).toLowerCase(), me = req.user;
    if (action === 'like') {
      if (!p.likes.has(me._id)) { p.likes.add(me._id); H.notify(p.userId, me._id, 'like', `${me.username} liked your video`, p.description.slice(0, 100)); }
    } else if (action === 'unlike') p.likes.delete(me._id);
    else return fail(res, 400, 'action must be like or unlike');
    ok(res, { likesCount: p.likes.size, isLiked: p.likes.has(me._id) }, action === 'like' ? 'Liked' : 'Unliked');
  });
  r.get('/allComments/:postId', opt, (req, res) => {
    const p = needPost(req, res, req.params.postId); if (!p) return;
    const postsComments = [...S.comments.values()].filter((c) => c.postId === p._id && S.users.has(c.userId) &&
      !H.blockedEither(req.user, S.users.get(c.userId))).sort((a, b) => b.seq - a.seq)
      .map((c) => ({ _id: c._id, comment: c.comment, postId: c.postId, user: H.brief(S.users.get(c.userId)), type: c.type,
        createdDate: c.createdDate, updatedDate: c.updatedDate, __v: 0 }));
    ok(res, { postsComments, count: postsComments.length });
  });
  r.post('/comment', auth, (req, res) => {
    const p = needPost(req, res, req.body.postId); if (!p) return;
    const text = str(req.body.comment), me = req.user, owner = S.users.get(p.userId);
    if (!text) return fail(res, 400, 'Comment cannot be empty');
    if (!p.isCommentAllowed && owner._id !== me._id) return fail(res, 403, 'Comments to this video is not allowed by creator');
    if (!H.canComment(me, owner)) return fail(res, 403, 'The creator does not allow you to comment');
    const t = H.now(), c = { _id: H.id(), seq: ++S.seq, postId: p._id, userId: me._id, comment: text, type: String(req.body.type || 'new'), createdDate: t, updatedDate: t };
    S.comments.set(c._id, c);
    H.notify(p.userId, me._id, 'comment', `${me.username} commented on your video`, text.slice(0, 100));
    const { seq, ...out } = c;
    ok(res, { ...out, user: H.brief(me) }, 'Comment added successfully');
  });
  r.delete('/comment/:commentId', auth, (req, res) => {
    const c = S.comments.get(req.params.commentId), p = c && S.posts.get(c.postId);
    if (!c) return fail(res, 404, 'Comment not found');
    if (c.userId !== req.user._id && (!p || p.userId !== req.user._id)) return fail(res, 403, 'You can delete only your own comments');
    S.comments.delete(c._id);
    ok(res, {}, 'Comment deleted successfully');
  });
  r.post('/report', auth, (req, res) => {
    const p = needPost(req, res, req.body.postId); if (!p) return;
    const description = str(req.body.description);
    if (!description) return fail(res, 400, 'Please choose a reason');
    if (S.reports.some((x) => x.postId === p._id && x.userId === req.user._id)) return fail(res, 409, 'You have already reported this video');
    S.reports.push({ _id: H.id(), postId: p._id, userId: req.user._id, description, createdDate: H.now() });
    ok(res, {}, 'Video reported, thanks for letting us know');
  });
  r.get('/bookmark', auth, (req, res) => {
    const list = [...req.user.bookmarks].reverse().map((id) => S.posts.get(id)).filter((p) => p && H.visible(p, req.user));
    ok(res, { result: posts(list, req.user) });
  });
  r.post('/bookmark', auth, (req, res) => {
    const p = needPost(req, res, req.body.postId); if (!p) return;
    if (!req.user.bookmarks.includes(p._id)) req.user.bookmarks.push(p._id);
    ok(res, { isBookmarked: true }, 'Video saved');
  });
  r.delete('/bookmark/:postId', auth, (req, res) => {
    const before = req.user.bookmarks.length;
    req.user.bookmarks = req.user.bookmarks.filter((x) => x !== req.params.postId);
    if (before === req.user.bookmarks.length) return fail(res, 404, 'Video is not in your saved list');
    ok(res, { isBookmarked: false }, 'Video removed from saved');
  });

  // ---------- sounds
  const audioLink = (req, a) => `${base(req)}uploads/defaults/${a.fileName}`;
  r.get('/useAudio', opt, (req, res) => {
    const p = needPost(req, res, req.query.postId); if (!p) return;
    const a = S.audios.get(p.audioId);
    if (!a) return fail(res, 404, 'Audio not found');
    const using = [...S.posts.values()].filter((q) => q.audioId === a._id && H.visible(q, req.user)).sort(newest);
    const orig = a.postId && using.find((q) => q._id === a.postId), creator = a.userId && S.users.get(a.userId);
    ok(res, {
      audioId: a._id, audioName: a.audioName, audioLink: audioLink(req, a), duration: a.duration, totalVideosCount: using.length,
      user: a.isAdminAudio ? { isAdminAudio: true, username: cfg.adminUsername } : { isAdminAudio: false, _id: creator ? creator._id : '', username: creator ? creator.username : '' },
      originalPost: orig ? [H.videoPost(orig, req.user)] : [],
      totalVideos: posts(using.filter((q) => q !== orig), req.user),
    });
  });
  r.get('/audio', opt, (req, res) => {
    const q = String(req.query.search || req.query.query || '').trim().toLowerCase();
    const used = (a) => [...S.posts.values()].filter((p) => p.audioId === a._id && H.visible(p, req.user)).length;
    const list = [...S.audios.values()].filter((a) => a.audioName.toLowerCase().includes(q) &&
      (a.isAdminAudio || (S.users.has(a.userId) && H.active(S.users.get(a.userId)))))
      .map((a) => ({ a, n: used(a) })).sort((x, y) => (y.a.isAdminAudio - x.a.isAdminAudio) || (y.n - x.n));
    ok(res, paging(req, list, 50).map(({ a, n }) => ({ _id: a._id, audioID: a._id, audioName: a.audioName, fileName: a.fileName,
      audioUsed: n, duration: a.duration, isDefault: a.isAdminAudio,
      audioFileAvailable: fs.existsSync(path.join(dirs.defaults, a.fileName)), createdDate: a.createdDate })));
  });

  // ---------- explore
  r.get('/getBannersAndSponseredVideo', opt, (req, res) => {
    const live = (x) => x.isActive && Date.parse(x.startDate) <= Date.now() && Date.parse(x.expiryDate) > Date.now();
    const counts = new Map();
    for (const p of S.posts.values()) if (H.visible(p, req.user)) for (const t of p.tags) counts.set(t, (counts.get(t) || 0) + 1);
    const trendingTags = [...counts].sort((a, b) => b[1] - a[1] || a[0].localeCompare(b[0])).slice(0, 10).map(([t, count]) => {
      const e = H.tagEntry(t);
      return { count, _id: e._id, tagName: '#' + t, createdDate: e.createdDate, updatedDate: e.createdDate, __v: 0 };
    });
    ok(res, { data: { banners: cfg.banners.filter(live).sort((a, b) => a.position - b.position),
      sponseredVideos: cfg.sponseredVideos.filter(live), trendingTags } });
  });

  // ---------- boost, gifts, wallet, pro
  r.get('/boostOptions', auth, (req, res) => ok(res, cfg.boostOptions.filter((b) => b.isActive)));
  r.post('/boost', auth, (req, res) => {
    const p = needPost(req, res, req.body.postId); if (!p) return;
    const o = cfg.boostOptions.find((b) => b._id === str(req.body.boostOptionId) && b.isActive), u = req.user;
    if (p.userId !== u._id) return fail(res, 403, 'You can boost only your own videos');
    if (p.isMonetize) return fail(res, 400, 'Monetised video cannot be boosted');
    if (!o || Number(req.body.amount) !== o.amount) return fail(res, 400, 'Invalid boost option');
    if (u.goldCoins < o.amount) return fail(res, 400, 'Insufficient balance in your wallet');
    u.goldCoins -= o.amount;
    p.boostUntil = Math.max(Date.now(), p.boostUntil) + o.hours * 3600 * 1000;
    const tx = H.addTx(u, { transactionSource: 'boost', type: 'debit', amount: o.amount, coin: o.amount, transactionId: p._id });
    ok(res, { goldCoins: u.goldCoins, boostUntil: new Date(p.boostUntil).toISOString(), transactions: tx }, 'Boost request success');
  });
  r.get('/gifts', opt, (req, res) => ok(res, { gifts: cfg.gifts.filter((g) => g.isActive) }));
  r.post('/sendGifts', auth, (req, res) => {
    const me = req.user, g = cfg.gifts.find((x) => x._id === str(req.body.giftId) && x.isActive);
    const to = otherUser(req, res, req.body.giftTo); if (!to) return;
    if (!g) return fail(res, 404, 'Gift not found');
    if (to._id === me._id) return fail(res, 400, 'You cannot send a gift to yourself');
    if (H.blockedEither(me, to)) return fail(res, 403, 'You cannot send a gift to this user');
    if (!H.isPro(me)) return fail(res, 400, 'nonProUser');
    if (me.goldCoins < g.value) return fail(res, 400, 'insuffecientBalance');
    if (!H.isPro(to)) {
      H.notify(to._id, me._id, 'gift', 'Someone is trying to send you a gift', 'Switch to Pro to accept gifts');
      return fail(res, 400, 'User should be pro account holder to accept the gift');
    }
    me.goldCoins -= g.value; to.silverCoins += g.value;
    H.addTx(me, { transactionSource: 'gifts', type: 'debit', amount: g.value, coin: g.value, transactionId: g._id });
    H.addTx(to, { transactionSource: 'gifts', type: 'credit', amount: g.value, coin: g.value, transactionId: g._id });
    H.notify(to._id, me._id, 'gift', 'You have received a gift', `${me.username} sent you ${g.value} coins`);
    ok(res, { goldCoins: me.goldCoins }, 'Gift sent successfully');
  });
  r.get('/walletDetails', auth, (req, res) => ok(res, {
    goldCoins: req.user.goldCoins, silverCoins: req.user.silverCoins,
    walletDetail: { ...cfg.wallet, coinsArray: cfg.coinPacks, paymentProvider: cfg.paymentProvider },
    rewardDetails: { textRewardPrice: cfg.reward.textRewardPrice, minimumRedeemPoints: String(cfg.reward.minimumRedeemPoints) },
  }));
  r.post('/generateHash', auth, (req, res) => {
    const b = req.body, u = req.user;
    if (b.paymentProvider === 'razor') {
      const paise = parseInt(b.amount, 10);
      if (!cfg.coinPacks.some((p) => p.amount * 100 === paise)) return fail(res, 400, 'Invalid amount');
      const o = { id: 'order_' + crypto.randomBytes(7).toString('hex'), amount: paise, currency: String(b.currency || 'INR'), status: 'created' };
      S.orders.set(o.id, { ...o, userId: u._id, gateway: 'razor' });
      return ok(res, o, 'Order created');
    }
    if (b.paymentProvider === 'payu') {
      const amount = Number(b.amount);
      if (!b.txnid || !cfg.coinPacks.some((p) => p.amount === amount)) return fail(res, 400, 'Invalid amount or transaction id');
      const f = (k) => String(b[k] || '');
      const hash = crypto.createHash('sha512').update([cfg.payu.key, f('txnid'), f('amount'), f('pinfo'), f('fname'), f('email'),
        '', '', '', '', f('udf5'), '', '', '', '', '', cfg.payu.salt].join('|')).digest('hex');
      S.orders.set(f('txnid'), { id: f('txnid'), amount: amount * 100, userId: u._id, status: 'created', gateway: 'payu', hash });
      return ok(res, hash, 'Hash generated');
    }
    fail(res, 400, 'Unknown payment provider');
  });
  r.post('/addCoins', auth, (req, res) => {
    const b = req.body, u = req.user, coins = parseInt(b.coins, 10), amount = parseInt(b.amount, 10);
    const gw = String(b.paymentGateway || ''), success = String(b.status).toLowerCase() === 'success';
    const pack = cfg.coinPacks.find((p) => p.value === coins && p.amount === amount);
    if (!pack) return fail(res, 400, 'Invalid coin pack');
    const order = S.orders.get(String(gw === 'payu' ? b.txnid : b.order_id));
    if (success && (!order || order.userId !== u._id || order.gateway !== gw || order.status === 'paid' || order.amount !== amount * 100)) {
      return fail(res, 400, 'No matching payment order');
    }
    if (order && order.userId === u._id) order.status = success ? 'paid' : 'failed';
    if (success) u.goldCoins += coins;
    const tx = H.addTx(u, { transactionId: String(b.transactionId || ''), paymentGateway: gw, amount, coin: coins,
      transactionSource: 'paymentGateway', type: 'credit', status: success ? 'success' : 'failed',
      description: String(b.description || ''), orderId: order ? order.id : '' });
    ok(res, { transactions: tx, goldCoins: u.goldCoins }, success ? 'Coins added successfully' : 'Payment failed, no coins added');
  });
  r.get('/transactions', auth, (req, res) => ok(res, S.transactions.filter((t) => t.user === req.user._id)));
  r.post('/reportTransaction', auth, (req, res) => {
    const tx = S.transactions.find((t) => t._id === str(req.body.transactionId) && t.user === req.user._id);
    const description = str(req.body.description);
    if (!tx) return fail(res, 404, 'Transaction not found');
    if (!description) return fail(res, 400, 'Please enter a description');
    S.txReports.push({ _id: H.id(), transactionId: tx._id, userId: req.user._id, description, createdDate: H.now() });
    ok(res, {}, 'Transaction reported, our team will contact you');
  });
  r.post('/redeem', auth, (req, res) => {
    const u = req.user, coins = parseInt(req.body.coins, 10), mobile = str(req.body.mobile);
    if (!/^\d{10}$/.test(mobile)) return fail(res, 400, 'Please enter a valid mobile number');
    if (!(coins >= cfg.reward.minimumRedeemPoints)) return fail(res, 400, `Coins should not be less than ${cfg.reward.minimumRedeemPoints}`);
    if (coins > u.silverCoins) return fail(res, 400, 'Coins should not be greater than rewards balance');
    u.silverCoins -= coins;
    const tx = H.addTx(u, { transactionSource: 'redeem', type: 'debit', status: 'pending', amount: coins, coin: coins, mobile });
    ok(res, { silverCoins: u.silverCoins, transactions: tx }, 'Redeem request submitted');
  });
  r.get('/membershipDetails', auth, (req, res) => {
    const { days, ...m } = cfg.membership;
    ok(res, { membershipDetails: m });
  });
  r.post('/activateProAccount', auth, (req, res) => {
    const u = req.user, price = cfg.membership.membershipPrice;
    if (H.isPro(u)) return fail(res, 400, 'You are already a Pro member');
    if (parseInt(req.body.amount, 10) !== price) return fail(res, 400, 'Invalid amount');
    if (u.goldCoins < price) return ok(res, { message: "Your Wallet Doesn't Has Sufficient funds to upgrade to pro Account.. !!", goldCoins: u.goldCoins });
    u.goldCoins -= price;
    u.accountStatus.isPro = true;
    u.accountStatus.proExpiry = new Date(Date.now() + cfg.membership.days * 864e5).toISOString();
    H.addTx(u, { transactionSource: 'pro', type: 'debit', amount: price, coin: price });
    ok(res, { message: 'Pro Account activated succesfully', goldCoins: u.goldCoins, proExpiry: u.accountStatus.proExpiry });
  });

  // ---------- settings, verification, declarations
  const settingsAnswer = (u) => ({ verificationStatus: u.verificationStatus, userVerification: cfg.userVerification,
    settings: { ...u.settings }, messageNotification: u.messageNotification });
  r.get('/settings', auth, (req, res) => ok(res, settingsAnswer(req.user)));
  const updateSettings = (req, res) => {
    const u = req.user, b = req.body, allowed = ['everyone', 'followers', 'noOne'];
    for (const k of ['allowMessagesFrom', 'allowCommentsFrom']) if (b[k] !== undefined) {
      const v = allowed.find((a) => a.toLowerCase() === String(b[k]).toLowerCase());
      if (!v) return fail(res, 400, `${k} must be everyone, followers or noOne`);
      u.settings[k] = v;
    }
    if (b.messageNotification !== undefined) u.messageNotification = H.bool(b.messageNotification);
    ok(res, settingsAnswer(u), 'Setting updated successfully');
  };
  r.post('/settings', auth, updateSettings);
  r.put('/settings', auth, updateSettings);
  r.post('/requestUserVerification', auth, upload(dirs.private, '.jpg'), (req, res) => {
    const u = req.user, b = req.body, th = cfg.userVerification;
    const drop = (status, msg) => { if (req.file) fs.rm(req.file.path, () => {}); return fail(res, status, msg); };
    if (!req.file) return fail(res, 400, 'Please upload your ID document');
    for (const k of ['fullName', 'email', 'mobileNumber', 'state', 'country']) if (!str(b[k])) return drop(400, `${k} cannot be blank`);
    if (u.badges.verifiedBadge) return drop(400, 'Your account is already verified');
    if (u.verificationStatus === 'pending') return drop(409, 'Your verification request is already pending');
    if (H.viewsOf(u) < th.views || u.followers.size < th.fans || H.likesOf(u) < th.likes) return drop(400, 'You are not eligible for verification yet');
    S.verifications.push({ _id: H.id(), userId: u._id, file: req.file.filename, fullName: b.fullName, email: b.email,
      mobileNumber: b.mobileNumber, state: b.state, country: b.country, createdDate: H.now() });
    u.verificationStatus = 'pending';
    ok(res, { verificationStatus: 'pending' }, 'Submitted for verification');
  });
  r.get('/declarations', (req, res) => ok(res, cfg.declarations));

  // ---------- operators (the real service's admin panel). Open only when the server was started with an
  // operator key (ADMIN_KEY), sent as the form field adminKey.
  const operator = (req, res, next) => (process.env.ADMIN_KEY && req.body.adminKey === process.env.ADMIN_KEY ? next() : fail(res, 403, 'Forbidden'));
  r.put('/admin/appVersion', operator, (req, res) => { // the version that api/v1/users/{id} announces
    const v = parseInt(req.body.updatedVersion, 10);
    if (!(v > 0)) return fail(res, 400, 'updatedVersion must be a positive number');
    Object.assign(cfg.appVersion, { isUpdateAvailable: H.bool(req.body.isUpdateAvailable), updatedVersion: v, isMandatory: H.bool(req.body.isMandatory) });
    ok(res, cfg.appVersion, 'App version updated');
  });
  r.put('/admin/paymentProvider', operator, (req, res) => { // turns a payment gateway of the wallet on or off
    const p = cfg.paymentProvider.find((x) => x.name === str(req.body.name));
    if (!p) return fail(res, 404, 'Unknown payment provider');
    p.isActive = H.bool(req.body.isActive);
    ok(res, cfg.paymentProvider, 'Payment provider updated');
  });
  r.put('/admin/verification', operator, (req, res) => { // the answer to a pending verification request
    const u = S.users.get(str(req.body.userId)), approved = H.bool(req.body.approve);
    if (!u || u.verificationStatus !== 'pending') return fail(res, 404, 'No pending verification for this user');
    u.verificationStatus = approved ? 'approved' : 'rejected';
    u.badges.verifiedBadge = approved;
    ok(res, { verificationStatus: u.verificationStatus }, approved ? 'Verification approved' : 'Verification rejected');
  });

  // ---------- notifications and chat files
  r.get('/notifications/:userId', auth, (req, res) => {
    if (req.params.userId !== req.user._id) return fail(res, 403, 'You can read only your own notifications');
    ok(res, S.notifications.filter((n) => n.userId === req.user._id).reverse().map(H.notificationShape));
  });
  r.get('/markNotificationsAsRead', auth, (req, res) => {
    let n = 0;
    for (const x of S.notifications) if (x.userId === req.user._id && !x.isSeen) { x.isSeen = true; x.updatedDate = H.now(); n++; }
    ok(res, { marked: n }, 'Notifications marked as read');
  });
  r.delete('/deleteNotification/:id?', auth, (req, res) => {
    const before = S.notifications.length;
    S.notifications = S.notifications.filter((n) => n.userId !== req.user._id || (req.params.id && n._id !== req.params.id));
    if (req.params.id && before === S.notifications.length) return fail(res, 404, 'Notification not found');
    ok(res, { deleted: before - S.notifications.length }, req.params.id ? 'Notification deleted' : 'All notifications cleared');
  });
  r.post('/chatFileUpload', auth, upload(dirs.chat, '.jpg'), (req, res) => {
    if (!req.file) return fail(res, 400, 'Please select a File to upload');
    const rel = `uploads/chat/${req.file.filename}`;
    ok(res, { url: base(req) + rel, fileName: req.file.filename, path: rel }, 'File uploaded');
  });

  return r;
};
