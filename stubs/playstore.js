// Stand-in for the Play Store listing pages, which cannot be reached here. For each package named
// in the data file (lines of "package=Genre") it serves a listing page whose
// span[itemprop=genre] holds the genre, the part of the page that the app reads; any other
// package gets 404, as the store answers for an app it does not list.
// Use: node stubs/playstore.js PORT DATA_FILE
const http = require('http');
const fs = require('fs');

const [port, dataFile] = process.argv.slice(2);
const genres = new Map();
for (const line of fs.readFileSync(dataFile, 'utf8').split('\n')) {
  const at = line.indexOf('=');
  if (at > 0) genres.set(line.slice(0, at).trim(), line.slice(at + 1).trim());
}

const escape = (text) => text.replace(/&/g, '&amp;').replace(/</g, '&lt;');

http.createServer((request, response) => {
  const url = new URL(request.url, 'http://localhost');
  const packageName = url.searchParams.get('id');
  if (url.pathname !== '/store/apps/details' || !genres.has(packageName)) {
    response.writeHead(404, {'Content-Type': 'text/html'});
    response.end('<html><body>Not found</body></html>');
    return;
  }
  response.writeHead(200, {'Content-Type': 'text/html; charset=utf-8'});
  response.end('<html><head><title>' + escape(packageName) + '</title></head><body>'
      + '<span itemprop="genre">' + escape(genres.get(packageName)) + '</span></body></html>');
}).listen(Number(port), '127.0.0.1');
