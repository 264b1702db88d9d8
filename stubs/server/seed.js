// Admin-side configuration of the stand-in backend (what the real service's operators would hold),
// plus the small image/audio files that this configuration names, drawn at start-up.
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
  sponseredVideos: [],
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

function writeAssets(defaultsDir) {
  const pink = [232, 45, 94], blue = [40, 90, 200], gold = [240, 190, 40], grey = [200, 200, 205];
  const files = {
    [cfg.defaultAvatar]: png(64, 64, grey, [150, 150, 160]),
    'gift_rose.png': png(64, 64, pink, [250, 120, 150]), 'gift_heart.png': png(64, 64, [220, 20, 60], pink),
    'gift_crown.png': png(64, 64, gold, [250, 220, 120]), 'banner_welcome.png': png(320, 120, blue, pink),
    'pro_offer.png': png(200, 200, gold, pink), 'pro_features.png': png(320, 200, blue, gold),
  };
  for (const p of cfg.coinPacks) files[path.basename(p.icon)] = png(64, 64, gold, [255, 235, 150]);
  for (const [, f, hz] of cfg.adminSounds) files[f] = wav(hz);
  for (const [f, data] of Object.entries(files)) fs.writeFileSync(path.join(defaultsDir, f), data);
}

module.exports = { cfg, writeAssets };
