// Stand-in for the Cloudinary upload service, which can't be had here. It takes an unsigned upload as
// the upload API does (POST /v1_1/<cloud>/image/upload, multipart, with public_id and an upload
// preset), stores the file under its public_id and serves it back by URL
// (GET /<cloud>/image/upload/<public_id>.<format>); any other GET serves a stored file by its path.
// Settings: UPLOAD_PORT (1338), UPLOAD_DIR (target/uploads), UPLOAD_PRESET (the preset the app names).
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const busboy = require('busboy');

const port = Number(process.env.UPLOAD_PORT || 1338);
const dir = path.resolve(process.env.UPLOAD_DIR || 'target/uploads');
const preset = process.env.UPLOAD_PRESET || 'YOUR_UPLOAD_PRESET';

function reply(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function format(bytes) {
  if (bytes[0] === 0xff && bytes[1] === 0xd8) return 'jpg';
  if (bytes.slice(1, 4).toString() === 'PNG') return 'png';
  return 'bin';
}

function upload(req, res, cloud) {
  const fields = {};
  const chunks = [];
  const form = busboy({ headers: req.headers });
  form.on('field', (name, value) => { fields[name] = value; });
  form.on('file', (name, stream) => stream.on('data', (d) => chunks.push(d)));
  form.on('close', () => {
    if (fields.upload_preset !== preset) {
      return reply(res, 400, { error: { message: 'Upload preset not found' } });
    }
    const bytes = Buffer.concat(chunks);
    if (bytes.length === 0) return reply(res, 400, { error: { message: 'Missing required parameter - file' } });
    const publicId = fields.public_id || crypto.randomBytes(10).toString('hex');
    const ext = format(bytes);
    const file = path.join(dir, publicId + '.' + ext);
    if (!file.startsWith(dir + path.sep)) return reply(res, 400, { error: { message: 'Invalid public_id' } });
    fs.mkdirSync(path.dirname(file), { recursive: true });
    fs.writeFileSync(file, bytes);
    const url = `http://127.0.0.1:${port}/${cloud}/image/upload/${publicId}.${ext}`;
    console.log('stored', publicId, bytes.length, 'bytes');
    reply(res, 200, {
      public_id: publicId, bytes: bytes.length, format: ext, resource_type: 'image', type: 'upload',
      created_at: new Date().toISOString(), url, secure_url: url,
    });
  });
  req.pipe(form);
}

http.createServer((req, res) => {
  const url = decodeURIComponent(req.url.split('?')[0]);
  const post = url.match(/^\/v1_1\/([^/]+)\/image\/upload$/);
  if (req.method === 'POST' && post) return upload(req, res, post[1]);
  if (req.method !== 'GET') return reply(res, 404, { error: { message: 'Not found' } });
  const stored = url.match(/^\/[^/]+\/image\/upload\/(.+)$/);
  const file = path.join(dir, stored ? stored[1] : url);
  if (!file.startsWith(dir + path.sep) || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
    return reply(res, 404, { error: { message: 'Resource not found' } });
  }
  res.writeHead(200, { 'Content-Type': { '.png': 'image/png', '.jpg': 'image/jpeg' }[path.extname(file)] || 'application/octet-stream' });
  fs.createReadStream(file).pipe(res);
}).listen(port, '127.0.0.1', () => console.log('upload stand-in on', port, 'storing in', dir));
