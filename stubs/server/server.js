// Stand-in for the app's backend, which cannot be had: a small working server on one port that answers the
// app's REST calls under /api/v1/..., serves stored files under /uploads/..., and speaks the socket.io 1.x
// protocol (engine.io 3) that the app's Java socket.io client uses for chat and live notifications.
// State is kept in memory; OTP mails are written as files to MAIL_DIR. Start: node stubs/server/server.js
// Settings: PORT (0 = any free port, default 3000), MAIL_DIR (default ./mail), UPLOAD_DIR (default a temp dir),
// ADMIN_KEY (the operator key for api/v1/admin/...; unset, those calls are refused).
const http = require('http');
const fs = require('fs');
const os = require('os');
const path = require('path');
const express = require('express');
const socketio = require('socket.io');
const { writeAssets, cfg } = require('./seed');
const { H } = require('./store');
const routes = require('./routes');
const attachSocket = require('./socket');

const root = process.env.UPLOAD_DIR ? path.resolve(process.env.UPLOAD_DIR) : fs.mkdtempSync(path.join(os.tmpdir(), 'stub-uploads-'));
const dirs = {
  mail: path.resolve(process.env.MAIL_DIR || path.join(__dirname, 'mail')),
  defaults: path.join(root, 'defaults'), posts: path.join(root, 'posts'), chat: path.join(root, 'chat'),
  private: path.join(root, 'private'), // ID documents for verification: stored, never served
};
for (const d of Object.values(dirs)) fs.mkdirSync(d, { recursive: true });
writeAssets(dirs.defaults);
for (const [audioName, fileName] of cfg.adminSounds) H.newAudio({ audioName, fileName, isAdminAudio: true, defaultsDir: dirs.defaults });

const app = express();
app.disable('x-powered-by');
app.use(express.urlencoded({ extended: false, limit: '2mb' }));
app.use(express.json({ limit: '2mb' }));
for (const sub of ['defaults', 'posts', 'chat']) app.use(`/uploads/${sub}`, express.static(dirs[sub], { fallthrough: true }));
app.use('/api/v1', routes(dirs));
app.use((req, res) => res.status(404).json({ success: false, message: `Route not found: ${req.method} ${req.path}` }));
app.use((err, req, res, next) => { // eslint-disable-line no-unused-vars
  process.stderr.write(`[error] ${req.method} ${req.path}: ${err.stack || err}\n`);
  const status = err.status || err.statusCode || (err.name === 'MulterError' ? 400 : 500);
  res.status(status).json({ success: false, message: err.expose || err.name === 'MulterError' ? err.message : 'Internal server error' });
});

const server = http.createServer(app);
attachSocket(socketio(server));
const port = process.env.PORT === undefined || process.env.PORT === '' ? 3000 : Number(process.env.PORT);
server.listen(port, '127.0.0.1', () => {
  process.stdout.write(`LISTENING ${server.address().port}\n`);
});
process.on('SIGTERM', () => process.exit(0));
process.on('SIGINT', () => process.exit(0));
