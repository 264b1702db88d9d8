// Admin-side configuration of the stand-in backend (what the real service's operators would hold),
// plus the small image, audio and video files that this configuration names, drawn at start-up.
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const t0 = new Date().toISOString();
const cfg = {
  adminUsername: 'tuwy',
  defaultAvatar: 'default_avatar.png',
  appVersion: { isUpdateAvailable: false, updatedVersion: 11, isMandatory: false },
  monetization: { likes: 1000, views: 10000, fans: 1000 },
  userVerification: { views: 1000, fans: 100, likes: 500 },
  membership: { offerToggle: false, offerImage: '/uploads/defaults/pro_offer.png', membershipPrice: 499,
    membershipFeaturesImage: '/uploads/defaults/pro_features.png', days: 30 },
  payu: { key: process.env.PAYU_KEY || 'YOUR_PAYU_MERCHANT_KEY', salt: process.env.PAYU_SALT || 'stub-payu-salt' },
  reward: { textRewardPrice: '100 Silver Coins = Rs 10', minimumRedeemPoints: 100 },
  wallet: { text: 'Gold coins pay for gifts, boosts and Pro', priceAmount: '1 Coin = Rs 1' },
  languages: [['english', 'English'], ['hindi', 'Hindi'], ['tamil', 'Tamil'], ['telugu', 'Telugu'],
    ['bengali', 'Bengali'], ['marathi', 'Marathi'], ['gujarati', 'Gujarati'], ['kannada', 'Kannada']]
    .map(([keyword, title], i) => ({ _id: 'lang' + String(i + 1).padStart(20, '0'), title, keyword, addedOn: t0 })),
  gifts: [['rose', 10], ['heart', 50], ['crown', 100]].map(([n, value], i) => ({
    isActive: true, _id: 'gift' + String(i + 1).padStart(20, '0'), fileName: `gift_${n}.png`, value,
    createdDate: t0, updatedDate: t0, __v: 0 })),
  coinPacks: [[50, 50], [100, 99], [500, 449]].map(([value, amount], i) => ({
    _id: 'pack' + String(i + 1).padStart(20, '0'), icon: `/uploads/defaults/coins_${value}.png`, value, amount })),
  paymentProvider: [{ name: 'razor', isActive: true }, { name: 'payu', isActive: true }],
  boostOptions: [[6, 500, 20], [12, 1200, 40], [24, 3000, 75]].map(([hours, scrolls, amount], i) => ({
    _id: 'boost' + String(i + 1).padStart(19, '0'), hours, scrolls, amount, isActive: true })),
  banners: [{ isActive: true, _id: 'banner00000000000000001', position: 1, __v: 0, startDate: t0,
    expiryDate: new Date(Date.now() + 365 * 864e5).toISOString(), createdDate: t0, updatedDate: t0,
    fileName: 'banner_welcome.png', link: 'https://app.example/' }],
  sponseredVideos: [{ isActive: true, _id: 'sponsor0000000000000001', position: 1, __v: 0, startDate: t0,
    expiryDate: new Date(Date.now() + 365 * 864e5).toISOString(), createdDate: t0, updatedDate: t0,
    fileName: 'sponsored_intro.mp4' }],
  adminSounds: [['Calm Tone', 'sound_calm.wav', 440], ['Bright Tone', 'sound_bright.wav', 880]],
  declarations: {
    supportEmail: 'support@app.example',
    privacyPolicyText1: 'We keep only your email, profile and posts.', privacyPolicyText2: 'You can delete your account in Settings.',
    safetyText1: 'Report videos or users from the long-press menu.', safetyText2: 'Blocked users cannot message or see you.',
    tncText1: 'Post only content you own.', tncText2: 'Accounts that break these terms may be disabled.',
    copyrightPolicyText1: 'Post only original or licensed content.', copyrightPolicyText2: 'Report infringements to the support email.',
    helpCenterFAQ: [['How do I reset my password?', 'Use "Forgot password"; an OTP is mailed to you.'],
      ['How do I get coins?', 'Open your wallet and pick a coin pack.'], ['How do I become Pro?', 'Sidebar, Activate Pro; paid in gold coins.']]
      .map(([question, answer], i) => ({ _id: 'faq' + String(i + 1).padStart(21, '0'), question, answer })),
  },
};

function chunk(type, data) {
  const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
  const td = Buffer.concat([Buffer.from(type), data]);
  const crc = Buffer.alloc(4); crc.writeUInt32BE(zlib.crc32(td));
  return Buffer.concat([len, td, crc]);
}
// A w×h PNG, two-colour diagonal split, RGB 8-bit.
function png(w, h, c1, c2) {
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
  const raw = Buffer.alloc((w * 3 + 1) * h);
  for (let y = 0; y < h; y++) for (let x = 0; x < w; x++) {
    const c = x * h > y * w ? c1 : c2, o = y * (w * 3 + 1) + 1 + x * 3;
    raw[o] = c[0]; raw[o + 1] = c[1]; raw[o + 2] = c[2];
  }
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}
// Two seconds of a sine tone, 8 kHz mono 8-bit WAV.
function wav(freq, secs = 2, rate = 8000) {
  const n = rate * secs, b = Buffer.alloc(44 + n);
  b.write('RIFF', 0); b.writeUInt32LE(36 + n, 4); b.write('WAVEfmt ', 8); b.writeUInt32LE(16, 16);
  b.writeUInt16LE(1, 20); b.writeUInt16LE(1, 22); b.writeUInt32LE(rate, 24); b.writeUInt32LE(rate, 28);
  b.writeUInt16LE(1, 32); b.writeUInt16LE(8, 34); b.write('data', 36); b.writeUInt32LE(n, 40);
  for (let i = 0; i < n; i++) b[44 + i] = 128 + Math.round(60 * Math.sin(2 * Math.PI * freq * i / rate));
  return b;
}

// H.264 bit writer: fixed-width fields, Exp-Golomb codes, byte-aligned raw bytes; nal() adds the
// emulation-prevention bytes and the one-byte NAL header.
function bits() {
  const out = [];
  const w = {
    u(n, v) { for (let i = n - 1; i >= 0; i--) out.push((v >> i) & 1); return w; },
    ue(v) { const n = Math.floor(Math.log2(v + 1)); return w.u(n, 0).u(n + 1, v + 1); },
    se(v) { return w.ue(v > 0 ? 2 * v - 1 : -2 * v); },
    align() { while (out.length % 8) out.push(0); return w; },
    raw(bytes) { for (const b of bytes) w.u(8, b); return w; },
    nal(header) {
      w.u(1, 1).align();
      const rbsp = [];
      for (let i = 0; i < out.length; i += 8) rbsp.push(parseInt(out.slice(i, i + 8).join(''), 2));
      const b = [header];
      for (const x of rbsp) { if (x <= 3 && b.length > 2 && b[b.length - 1] === 0 && b[b.length - 2] === 0) b.push(3); b.push(x); }
      return Buffer.from(b);
    },
  };
  return w;
}
const box = (type, ...parts) => { const body = Buffer.concat(parts); const h = Buffer.alloc(8); h.writeUInt32BE(8 + body.length); h.write(type, 4); return Buffer.concat([h, body]); };
const full = (type, version, flags, ...parts) => box(type, Buffer.from([version, flags >> 16, (flags >> 8) & 255, flags & 255]), ...parts);
const u32 = (...v) => { const b = Buffer.alloc(4 * v.length); v.forEach((x, i) => b.writeUInt32BE(x >>> 0, 4 * i)); return b; };
const u16 = (...v) => { const b = Buffer.alloc(2 * v.length); v.forEach((x, i) => b.writeUInt16BE(x, 2 * i)); return b; };
const MATRIX = u32(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
// An H.264 (Baseline) MP4 of size×size pixels, one IDR frame per colour pair (a diagonal split as in png()),
// each frame shown for msPerFrame. The macroblocks are I_PCM (raw samples), so any decoder plays it.
function mp4(size, frames, msPerFrame) {
  const mbs = size / 16, yuv = ([r, g, b]) => [16 + (65.481 * r + 128.553 * g + 24.966 * b) / 255,
    128 + (-37.797 * r - 74.203 * g + 112 * b) / 255, 128 + (112 * r - 93.786 * g - 18.214 * b) / 255].map(Math.round);
  const sps = bits().u(8, 66).u(8, 0xc0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(mbs - 1).ue(mbs - 1)
    .u(1, 1).u(1, 1).u(1, 0).u(1, 0).nal(0x67);
  const pps = bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
    .u(1, 1).u(1, 0).u(1, 0).nal(0x68);
  const samples = frames.map(([c1, c2], f) => {
    const a = yuv(c1), b = yuv(c2), w = bits().ue(0).ue(7).ue(0).u(4, 0).ue(f % 2).u(1, 0).u(1, 0).se(0).ue(1);
    for (let my = 0; my < mbs; my++) for (let mx = 0; mx < mbs; mx++) {
      const px = (x, y, n, k) => (mx * n + x > my * n + y ? a : b)[k]; // n: samples per macroblock side
      const plane = (n, k) => { const s = []; for (let y = 0; y < n; y++) for (let x = 0; x < n; x++) s.push(px(x, y, n, k)); return s; };
      w.ue(25).align().raw(plane(16, 0)).raw(plane(8, 1)).raw(plane(8, 2));
    }
    const nal = w.nal(0x65);
    return Buffer.concat([u32(nal.length), nal]);
  });
  const n = frames.length, dur = n * msPerFrame;
  const avc1 = box('avc1', Buffer.alloc(6), u16(1, 0, 0), Buffer.alloc(12), u16(size, size), u32(0x480000, 0x480000, 0),
    u16(1), Buffer.alloc(32), u16(24, 0xffff),
    box('avcC', Buffer.from([1, 66, 0xc0, 10, 0xff, 0xe1]), u16(sps.length), sps, Buffer.from([1]), u16(pps.length), pps));
  const moov = (offset) => box('moov',
    full('mvhd', 0, 0, u32(0, 0, 1000, dur, 0x10000), u16(0x100, 0), Buffer.alloc(8), MATRIX, Buffer.alloc(24), u32(2)),
    box('trak', full('tkhd', 0, 3, u32(0, 0, 1, 0, dur, 0, 0), u16(0, 0, 0, 0), MATRIX, u32(size << 16, size << 16)),
      box('mdia', full('mdhd', 0, 0, u32(0, 0, 1000, dur), u16(0x55c4, 0)),
        full('hdlr', 0, 0, u32(0), Buffer.from('vide'), Buffer.alloc(12), Buffer.from('VideoHandler\0')),
        box('minf', full('vmhd', 0, 1, Buffer.alloc(8)), box('dinf', full('dref', 0, 0, u32(1), full('url ', 0, 1))),
          box('stbl', full('stsd', 0, 0, u32(1), avc1), full('stts', 0, 0, u32(1, n, msPerFrame)),
            full('stsc', 0, 0, u32(1, 1, n, 1)), full('stsz', 0, 0, u32(0, n), u32(...samples.map((s) => s.length))),
            full('stco', 0, 0, u32(1, offset)))))));
  const ftyp = box('ftyp', Buffer.from('isom'), u32(0x200), Buffer.from('isomiso2avc1mp41'));
  const offset = ftyp.length + moov(0).length + 8;
  return Buffer.concat([ftyp, moov(offset), box('mdat', ...samples)]);
}

function writeAssets(defaultsDir) {
  const pink = [232, 45, 94], blue = [40, 90, 200], gold = [240, 190, 40], grey = [200, 200, 205];
  const files = {
    [cfg.defaultAvatar]: png(64, 64, grey, [150, 150, 160]),
    'gift_rose.png': png(64, 64, pink, [250, 120, 150]), 'gift_heart.png': png(64, 64, [220, 20, 60], pink),
    'gift_crown.png': png(64, 64, gold, [250, 220, 120]), 'banner_welcome.png': png(320, 120, blue, pink),
    'pro_offer.png': png(200, 200, gold, pink), 'pro_features.png': png(320, 200, blue, gold),
    'sponsored_intro.mp4': mp4(32, [[pink, blue], [blue, gold], [gold, pink], [pink, gold]], 500),
  };
  for (const p of cfg.coinPacks) files[path.basename(p.icon)] = png(64, 64, gold, [255, 235, 150]);
  for (const [, f, hz] of cfg.adminSounds) files[f] = wav(hz);
  for (const [f, data] of Object.entries(files)) fs.writeFileSync(path.join(defaultsDir, f), data);
}

module.exports = { cfg, writeAssets };
