console.log("stand-in site loaded");
